/*
 * Wraps a node binding so its link and data stats come from a MetaNodeAgent, and reports the
 * node's opening and closing to the agent of its MetaHost parent, which counts them by node URI.
 * Every lane injected into the node is wrapped as a MetaLane, so that lane/<uri>/... meta paths
 * can be resolved down to lane agents. Log calls are recorded on the agent with this node's URI
 * and an empty lane URI.
 */
package nstream.reflect;

import nstream.reflect.agent.MetaNodeAgent;
import nstream.reflect.model.DataStats;
import nstream.reflect.model.LinkStats;
import nstream.reflect.model.LogEntry;

import swim.system.LaneAddress;
import swim.system.LaneBinding;
import swim.system.LinkBinding;
import swim.system.NodeBinding;
import swim.system.NodeProxy;
import swim.system.WarpBinding;
import swim.uri.Uri;
import swim.uri.UriPath;

/**
 * Node proxy that wraps its lanes and counts its opening and closing in its host's router stats.
 */
public class MetaNode extends NodeProxy implements MetaCell {

  /**
   * The host above this node; didOpen and didClose reach into its agent field directly to count
   * the node.
   */
  final MetaHost parent;
  final MetaNodeAgent agent;

  public MetaNode(MetaHost parent, NodeBinding node) {
    super(node);
    this.parent = parent;
    this.agent = new MetaNodeAgent(this);
  }

  @Override
  public MetaHost metaParent() {
    return this.parent;
  }

  @Override
  public MetaNodeAgent metaAgent() {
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

  @Override
  public LaneBinding injectLane(LaneAddress laneAddress, LaneBinding lane) {
    // Every injected lane is wrapped so its links and data report to this node.
    return new MetaLane(this, super.injectLane(laneAddress, lane));
  }

  @Override
  public void openDownlink(LinkBinding link) {
    // Links that already carry a MetaWarpDownlink, and links that are not WarpBindings, are passed
    // on as they are.
    if (link instanceof WarpBinding && link.linkWrapper().unwrapLink(MetaWarpDownlink.class) == null) {
      link = new MetaWarpDownlink(this, (WarpBinding) link);
    }
    super.openDownlink(link);
  }

  public void trace(Object message) {
    this.agent.didLogTrace(LogEntry.trace(this.nodeUri(), Uri.empty(), message));
  }

  public void debug(Object message) {
    this.agent.didLogDebug(LogEntry.debug(this.nodeUri(), Uri.empty(), message));
  }

  public void info(Object message) {
    this.agent.didLogInfo(LogEntry.info(this.nodeUri(), Uri.empty(), message));
  }

  public void warn(Object message) {
    this.agent.didLogWarn(LogEntry.warn(this.nodeUri(), Uri.empty(), message));
  }

  public void error(Object message) {
    this.agent.didLogError(LogEntry.error(this.nodeUri(), Uri.empty(), message));
  }

  @Override
  public void didFail(Throwable error) {
    try {
      // Runs the wrapped node's didFail even if recording the failure entry throws.
      this.agent.didLogFail(LogEntry.fail(this.nodeUri(), Uri.empty(), error));
    } finally {
      super.didFail(error);
    }
  }

  @Override
  public void willLoad() {
    super.willLoad();
    this.agent.load();
  }

  @Override
  public void didOpen() {
    // The host counts the node only once the wrapped node has opened, so a didOpen that throws
    // leaves no count to undo.
    super.didOpen();
    this.parent.agent.didOpenNode(this.nodeUri());
  }

  @Override
  public void didClose() {
    // Teardown runs in reverse order: the host drops the node first, then the agent closes, then
    // the wrapped node closes.
    this.parent.agent.didCloseNode(this.nodeUri());
    this.agent.close();
    super.didClose();
  }

  /**
   * An empty path selects this node's agent; "lane/<uri>/..." goes down to a lane.
   */
  public NodeBinding resolveMetaNode(UriPath nodePath) {
    if (nodePath.isEmpty()) {
      return this.agent;
    } else if ("lane".equals(nodePath.head())) {
      // Two tail calls drop lane and the slash after it, so lane/messages/uplink/k becomes
      // messages/uplink/k.
      nodePath = nodePath.tail();
      if (!nodePath.isEmpty()) {
        nodePath = nodePath.tail();
      }
      return this.resolveMetaLane(nodePath);
    }

    return null;
  }

  public NodeBinding resolveMetaLane(UriPath nodePath) {
    // Absolute paths are rejected; an empty path looks up the lane with the empty URI.
    if (nodePath.isAbsolute()) {
      return null;
    }
    // Only the head segment is parsed as the lane URI, so a lane URI must fit in one segment. Once
    // the lane is found, the two tails leave uplink/k for the MetaLane to resolve, or an empty
    // path, which selects the lane's own agent.
    final Uri laneUri = nodePath.isEmpty() ? Uri.empty() : Uri.parse(nodePath.head());
    final LaneBinding laneBinding = this.getLane(laneUri);
    if (laneBinding != null) {
      final MetaLane metaLane = laneBinding.laneWrapper().unwrapLane(MetaLane.class);
      if (metaLane != null) {
        if (!nodePath.isEmpty()) {
          nodePath = nodePath.tail();
          if (!nodePath.isEmpty()) {
            nodePath = nodePath.tail();
          }
        }
        return metaLane.resolveMetaLane(nodePath);
      }
    }

    return null;
  }

}
