/*
 * Wraps a lane so that its traffic, data changes and log entries are reported to a MetaLaneAgent
 * under the parent MetaNode. Its store is wrapped in MetaStore, WARP uplinks in MetaWarpUplink and
 * WARP downlinks in MetaWarpDownlink. Envelopes pushed down or up are reported to the agent only
 * after the wrapped lane has handled them. resolveMetaLane serves the lane agent, or walks to a
 * named uplink.
 */
package nstream.reflect;

import nstream.reflect.agent.MetaLaneAgent;
import nstream.reflect.model.DataStats;
import nstream.reflect.model.LinkStats;
import nstream.reflect.model.LogEntry;

import swim.api.Downlink;
import swim.recon.Recon;
import swim.store.StoreBinding;
import swim.structure.Value;
import swim.system.LaneBinding;
import swim.system.LaneContext;
import swim.system.LaneProxy;
import swim.system.LinkBinding;
import swim.system.LinkContext;
import swim.system.NodeBinding;
import swim.system.Push;
import swim.system.WarpBinding;
import swim.uri.UriPath;
import swim.warp.Envelope;

public class MetaLane extends LaneProxy implements MetaCell {

  final MetaNode parent;
  final MetaLaneAgent agent;

  public MetaLane(MetaNode parent, LaneBinding lane) {
    super(lane);
    this.parent = parent;
    this.agent = new MetaLaneAgent(this);
  }

  /**
   * The agent learns the lane URI only once the context is set, and only after the wrapped lane
   * has taken the context.
   */
  @Override
  public void setLaneContext(LaneContext laneContext) {
    super.setLaneContext(laneContext);
    this.agent.didSetLaneUri(laneContext.laneUri());
  }

  @Override
  public MetaNode metaParent() {
    return this.parent;
  }

  @Override
  public MetaLaneAgent metaAgent() {
    return this.agent;
  }

  @Override
  public LinkStats linkStats() {
    return this.agent.linkStats();
  }

  @Override
  public DataStats dataStats() {
    return this.agent.dataStats();
  }

  /**
   * Each call builds a new MetaStore around the wrapped lane's store.
   */
  @Override
  public StoreBinding store() {
    // The lane's data is opened through a meta store, so it reports to this lane's agent.
    return new MetaStore(this, super.store());
  }

  /**
   * Unlike downlinks, every WARP uplink is wrapped, with no check for an existing MetaWarpUplink.
   */
  @Override
  public void openUplink(LinkBinding link) {
    if (link instanceof WarpBinding) {
      link = new MetaWarpUplink(this, (WarpBinding) link);
    }
    super.openUplink(link);
  }

  /**
   * Re-parents an existing MetaWarpDownlink on a bound WARP link to this lane.
   */
  @Override
  public LinkBinding bindDownlink(Downlink downlink) {
    LinkBinding link = super.bindDownlink(downlink);
    if (link instanceof WarpBinding) {
      final MetaWarpDownlink metaLink = link.linkWrapper().unwrapLink(MetaWarpDownlink.class);
      if (metaLink != null) {
        metaLink.parent = this;
      }
    }
    return link;
  }

  /**
   * Wraps a WARP link only when no MetaWarpDownlink is already in its chain.
   */
  @Override
  public void openDownlink(LinkBinding link) {
    if (link instanceof WarpBinding && link.linkWrapper().unwrapLink(MetaWarpDownlink.class) == null) {
      link = new MetaWarpDownlink(this, (WarpBinding) link);
    }
    super.openDownlink(link);
  }

  /**
   * Every push is passed on, but only Envelope messages are reported to the agent, after the
   * wrapped lane has handled them.
   */
  @Override
  public void pushDown(Push<?> push) {
    super.pushDown(push);
    final Object message = push.message();
    if (message instanceof Envelope) {
      this.agent.didPushDown((Envelope) message);
    }
  }

  /**
   * Same rule as pushDown, for the upward direction.
   */
  @Override
  public void pushUp(Push<?> push) {
    super.pushUp(push);
    final Object message = push.message();
    if (message instanceof Envelope) {
      this.agent.didPushUp((Envelope) message);
    }
  }

  /**
   * Log entries are tagged with the node and lane URIs that are current when the message is
   * logged.
   */
  public void trace(Object message) {
    this.agent.didLogTrace(LogEntry.trace(this.nodeUri(), this.laneUri(), message));
  }

  public void debug(Object message) {
    this.agent.didLogDebug(LogEntry.debug(this.nodeUri(), this.laneUri(), message));
  }

  public void info(Object message) {
    this.agent.didLogInfo(LogEntry.info(this.nodeUri(), this.laneUri(), message));
  }

  public void warn(Object message) {
    this.agent.didLogWarn(LogEntry.warn(this.nodeUri(), this.laneUri(), message));
  }

  public void error(Object message) {
    this.agent.didLogError(LogEntry.error(this.nodeUri(), this.laneUri(), message));
  }

  /**
   * The wrapped lane still receives the failure even if the agent's logging throws.
   */
  @Override
  public void didFail(Throwable error) {
    try {
      this.agent.didLogFail(LogEntry.fail(this.nodeUri(), this.laneUri(), error));
    } finally {
      super.didFail(error);
    }
  }

  public void didOpen() {
    this.agent.didOpenLane();
  }

  @Override
  public void willLoad() {
    super.willLoad();
    this.agent.load();
  }

  /**
   * The agent is told the lane closed, is then closed itself, and only then does the wrapped lane
   * close.
   */
  @Override
  public void didClose() {
    this.agent.didCloseLane();
    this.agent.close();
    super.didClose();
  }

  /**
   * An empty path selects the lane agent, and a path of uplink, then a slash, then a key goes to
   * resolveMetaUplink; any other path yields null.
   */
  public NodeBinding resolveMetaLane(UriPath nodePath) {
    if (nodePath.isEmpty()) {
      return this.agent;
    } else if ("uplink".equals(nodePath.head())) {
      nodePath = nodePath.tail();
      if (!nodePath.isEmpty()) {
        nodePath = nodePath.tail();
      }
      return this.resolveMetaUplink(nodePath);
    }

    return null;
  }

  /**
   * The first segment is parsed as Recon to form the key passed to getUplink. An absolute or empty
   * path, an unknown key or an uplink without a MetaWarpUplink wrapper yields null. Otherwise the
   * path after the key and its slash goes to the uplink.
   */
  public NodeBinding resolveMetaUplink(UriPath nodePath) {
    if (nodePath.isAbsolute() || nodePath.isEmpty()) {
      return null;
    }

    final Value linkKey = Recon.parse(nodePath.head());
    final LinkContext uplinkBinding = this.getUplink(linkKey);
    if (uplinkBinding == null) {
      return null;
    }
    final MetaWarpUplink metaUplink = uplinkBinding.linkWrapper().unwrapLink(MetaWarpUplink.class);
    if (metaUplink != null) {
      if (!nodePath.isEmpty()) {
        nodePath = nodePath.tail();
        if (!nodePath.isEmpty()) {
          nodePath = nodePath.tail();
        }
      }
      return metaUplink.resolveMetaUplink(nodePath);
    }

    return null;
  }

}
