/*
 * Proxies a WARP uplink binding that belongs to a lane and mirrors its traffic into a dedicated
 * uplink agent. Envelopes pushed in either direction go to the wrapped binding first and are then
 * counted by the agent. Log calls build node- and lane-tagged entries that go to the agent and not
 * to the binding. The agent records the open after the proxied open. Closing reports the link key,
 * not the binding, and closes the agent ahead of the proxied close. The class and its open and
 * close hooks are not final, so subclasses can change them.
 */
package nstream.reflect;

import nstream.reflect.agent.MetaWarpUplinkAgent;
import nstream.reflect.model.LinkStats;
import nstream.reflect.model.LogEntry;

import swim.system.NodeBinding;
import swim.system.Push;
import swim.system.WarpBinding;
import swim.system.WarpProxy;
import swim.uri.UriPath;
import swim.warp.Envelope;

public class MetaWarpUplink extends WarpProxy implements MetaLink {

  /**
   * The parent is always a lane, so metaParent returns MetaLane rather than MetaCell.
   */
  final MetaLane parent;

  final MetaWarpUplinkAgent agent;

  public MetaWarpUplink(MetaLane parent, WarpBinding linkBinding) {
    super(linkBinding);
    this.parent = parent;
    this.agent = new MetaWarpUplinkAgent(this);
  }

  @Override
  public MetaLane metaParent() {
    return this.parent;
  }

  @Override
  public MetaWarpUplinkAgent metaAgent() {
    return this.agent;
  }

  @Override
  public LinkStats linkStats() {
    return this.agent.linkStats();
  }

  @Override
  public void pushDown(Push<?> push) {
    super.pushDown(push);
    // Non-envelope messages pass through to the binding and leave the stats unchanged.
    final Object message = push.message();
    if (message instanceof Envelope) {
      this.agent.didPushDown((Envelope) message);
    }
  }

  @Override
  public void pushUp(Push<?> push) {
    super.pushUp(push);
    final Object message = push.message();
    if (message instanceof Envelope) {
      this.agent.didPushUp((Envelope) message);
    }
  }

  @Override
  public void traceDown(Object message) {
    // The entry is routed only through the agent's log lanes and then to its ancestors. The
    // wrapped binding's log method is not invoked.
    this.agent.didLogTrace(LogEntry.trace(this.nodeUri(), this.laneUri(), message));
  }

  @Override
  public void debugDown(Object message) {
    this.agent.didLogDebug(LogEntry.debug(this.nodeUri(), this.laneUri(), message));
  }

  @Override
  public void infoDown(Object message) {
    this.agent.didLogInfo(LogEntry.info(this.nodeUri(), this.laneUri(), message));
  }

  @Override
  public void warnDown(Object message) {
    this.agent.didLogWarn(LogEntry.warn(this.nodeUri(), this.laneUri(), message));
  }

  @Override
  public void errorDown(Object message) {
    this.agent.didLogError(LogEntry.error(this.nodeUri(), this.laneUri(), message));
  }

  @Override
  public void traceUp(Object message) {
    this.agent.didLogTrace(LogEntry.trace(this.nodeUri(), this.laneUri(), message));
  }

  @Override
  public void debugUp(Object message) {
    this.agent.didLogDebug(LogEntry.debug(this.nodeUri(), this.laneUri(), message));
  }

  @Override
  public void infoUp(Object message) {
    this.agent.didLogInfo(LogEntry.info(this.nodeUri(), this.laneUri(), message));
  }

  @Override
  public void warnUp(Object message) {
    this.agent.didLogWarn(LogEntry.warn(this.nodeUri(), this.laneUri(), message));
  }

  @Override
  public void errorUp(Object message) {
    this.agent.didLogError(LogEntry.error(this.nodeUri(), this.laneUri(), message));
  }

  @Override
  public void didFail(Throwable error) {
    // The finally block still hands the error to the proxied binding if recording the fail entry
    // throws.
    try {
      this.agent.didLogFail(LogEntry.fail(this.nodeUri(), this.laneUri(), error));
    } finally {
      super.didFail(error);
    }
  }

  @Override
  public void didOpenDown() {
    // The proxied open runs first, so the agent counts the uplink only once it is open.
    super.didOpenDown();
    this.didOpen();
  }

  protected void didOpen() {
    this.agent.didOpenUplink(this);
  }

  @Override
  public void didCloseDown() {
    // The agent is updated and closed before the proxied close handles the event.
    this.didClose();
    super.didCloseDown();
  }

  @Override
  public void didCloseUp() {
    this.didClose();
    super.didCloseUp();
  }

  protected void didClose() {
    // Close is reported by link key, because the agent's uplink close counter takes a Value.
    this.agent.didCloseUplink(this.linkKey());
    // Closing the agent flushes its pending link delta up to the lane's agent.
    this.agent.close();
  }

  /**
   * Only an empty path maps to this uplink's agent; deeper paths resolve to null.
   */
  public NodeBinding resolveMetaUplink(UriPath nodePath) {
    if (nodePath.isEmpty()) {
      return this.agent;
    }
    return null;
  }

}
