/*
 * Wraps a host so that its link, data and store stats and its log entries go to a MetaHostAgent,
 * while process and system stats are borrowed from the parent MetaPart. Injected nodes become
 * MetaNode children, and WARP downlinks are wrapped or re-parented in the same way as at the edge.
 * A change of master or slave role, and a connect or disconnect of a primary or replica host,
 * makes the agent bubble its stats and cue them again. resolveMetaHost and resolveMetaNode carry
 * on the meta URI walk that starts at the edge.
 */
package nstream.reflect;

import nstream.reflect.agent.MetaHostAgent;
import nstream.reflect.model.DataStats;
import nstream.reflect.model.HostStats;
import nstream.reflect.model.LinkStats;
import nstream.reflect.model.LogEntry;
import nstream.reflect.model.ProcessStats;
import nstream.reflect.model.StoreStats;
import nstream.reflect.model.SystemStats;

import swim.api.Downlink;
import swim.system.HostBinding;
import swim.system.HostProxy;
import swim.system.LinkBinding;
import swim.system.NodeAddress;
import swim.system.NodeBinding;
import swim.system.WarpBinding;
import swim.uri.Uri;
import swim.uri.UriPath;

public class MetaHost extends HostProxy implements MetaRouter {

  /**
   * Owning part; it is returned as meta parent and supplies the process and system stats.
   */
  final MetaPart parent;
  final MetaHostAgent agent;

  public MetaHost(MetaPart parent, HostBinding host) {
    super(host);
    this.parent = parent;
    this.agent = new MetaHostAgent(this);
  }

  @Override
  public MetaPart metaParent() {
    return this.parent;
  }

  @Override
  public MetaHostAgent metaAgent() {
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
  public StoreStats storeStats() {
    return this.agent.storeStats();
  }

  @Override
  public ProcessStats processStats() {
    return this.parent.processStats();
  }

  @Override
  public SystemStats systemStats() {
    return this.parent.systemStats();
  }

  /**
   * Built fresh on each call from the host's current flags, its own link stats and the parent
   * part's process stats.
   */
  public HostStats hostStats() {
    return new HostStats(this.hostUri(), this.isRemote(), this.isConnected(),
                         this.isPrimary(), this.isReplica(), this.isMaster(), this.isSlave(),
                         this.linkStats(), this.processStats());
  }

  /**
   * Only the host agent is cued; unlike the edge, no children are visited.
   */
  public void cueSystemStats() {
    this.agent.cueSystemStats();
  }

  /**
   * Wrapping every node in MetaNode with this host as parent is what lets resolveMetaNode unwrap
   * it later.
   */
  @Override
  public NodeBinding injectNode(NodeAddress nodeAddress, NodeBinding node) {
    return new MetaNode(this, super.injectNode(nodeAddress, node));
  }

  /**
   * Re-parents an existing MetaWarpDownlink on a bound WARP link to this host.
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

  public void trace(Object message) {
    this.agent.didLogTrace(LogEntry.trace(message));
  }

  public void debug(Object message) {
    this.agent.didLogDebug(LogEntry.debug(message));
  }

  public void info(Object message) {
    this.agent.didLogInfo(LogEntry.info(message));
  }

  public void warn(Object message) {
    this.agent.didLogWarn(LogEntry.warn(message));
  }

  public void error(Object message) {
    this.agent.didLogError(LogEntry.error(message));
  }

  /**
   * The wrapped host still receives the failure even if the agent's logging throws.
   */
  @Override
  public void didFail(Throwable error) {
    try {
      this.agent.didLogFail(LogEntry.fail(error));
    } finally {
      super.didFail(error);
    }
  }

  /**
   * The wrapped host updates its role first, so the role flags that hostStats reads have already
   * changed when the agent bubbles and cues its stats.
   */
  @Override
  public void didBecomeMaster() {
    super.didBecomeMaster();
    this.agent.bubbleStats();
    this.agent.cueStats();
  }

  @Override
  public void didBecomeSlave() {
    super.didBecomeSlave();
    this.agent.bubbleStats();
    this.agent.cueStats();
  }

  /**
   * Only primary or replica hosts refresh stats on connection changes; for any other host the
   * change passes through unreported.
   */
  @Override
  public void didConnect() {
    super.didConnect();
    if (this.isPrimary() || this.isReplica()) {
      this.agent.bubbleStats();
      this.agent.cueStats();
    }
  }

  @Override
  public void didDisconnect() {
    super.didDisconnect();
    if (this.isPrimary() || this.isReplica()) {
      this.agent.bubbleStats();
      this.agent.cueStats();
    }
  }

  /**
   * The wrapped host loads before the agent; on close the agent closes before the wrapped host.
   */
  @Override
  public void willLoad() {
    super.willLoad();
    this.agent.load();
  }

  @Override
  public void didClose() {
    this.agent.close();
    super.didClose();
  }

  /**
   * An empty path selects the host agent. A path of node, then a slash, then a node segment loses
   * its first two segments and goes to resolveMetaNode; for example, node/n leaves n. Any other
   * head yields null.
   */
  public NodeBinding resolveMetaHost(UriPath nodePath) {
    if (nodePath.isEmpty()) {
      return this.agent;
    } else if ("node".equals(nodePath.head())) {
      nodePath = nodePath.tail();
      if (!nodePath.isEmpty()) {
        nodePath = nodePath.tail();
      }
      return this.resolveMetaNode(nodePath);
    }

    return null;
  }

  /**
   * Only the first segment is parsed as the node URI, and an empty path selects the node with the
   * empty URI. An absolute path, an unknown node or a node without a MetaNode wrapper yields null.
   * Otherwise the rest of the path, after the node segment and its slash, goes to the MetaNode.
   */
  public NodeBinding resolveMetaNode(UriPath nodePath) {
    if (nodePath.isAbsolute()) {
      return null;
    }
    final Uri nodeUri = nodePath.isEmpty() ? Uri.empty() : Uri.parse(nodePath.head());
    final NodeBinding nodeBinding = this.getNode(nodeUri);
    if (nodeBinding != null) {
      final MetaNode metaNode = nodeBinding.nodeWrapper().unwrapNode(MetaNode.class);
      if (metaNode != null) {
        if (!nodePath.isEmpty()) {
          nodePath = nodePath.tail();
          if (!nodePath.isEmpty()) {
            nodePath = nodePath.tail();
          }
        }
        return metaNode.resolveMetaNode(nodePath);
      }
    }

    return null;
  }

}
