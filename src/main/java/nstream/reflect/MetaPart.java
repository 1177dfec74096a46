/*
 * Wraps a part binding so its link, data and store stats come from a MetaPartAgent, while process
 * and system stats are taken from the MetaMesh parent, which in turn takes them from its edge.
 * Every host injected into the part is wrapped as a MetaHost. The part walks those wrappers to
 * build a PartStats snapshot, to pass system-stat cues down, and to resolve host/<uri>/... meta
 * paths. Warp downlinks are wrapped once in MetaWarpDownlink, and log calls become LogEntry
 * records on the agent.
 */
package nstream.reflect;

import nstream.reflect.agent.MetaPartAgent;
import nstream.reflect.model.DataStats;
import nstream.reflect.model.HostStats;
import nstream.reflect.model.LinkStats;
import nstream.reflect.model.LogEntry;
import nstream.reflect.model.PartStats;
import nstream.reflect.model.ProcessStats;
import nstream.reflect.model.StoreStats;
import nstream.reflect.model.SystemStats;

import swim.collections.FingerTrieSeq;
import swim.system.HostAddress;
import swim.system.HostBinding;
import swim.system.LinkBinding;
import swim.system.NodeBinding;
import swim.system.PartBinding;
import swim.system.PartProxy;
import swim.system.WarpBinding;
import swim.uri.Uri;
import swim.uri.UriPath;
import swim.util.Builder;

/**
 * Part proxy whose process and system stats come from the owning mesh.
 */
public class MetaPart extends PartProxy implements MetaRouter {

  /**
   * The mesh above this part; its agent receives the store and router stats that this part's agent
   * bubbles up.
   */
  final MetaMesh parent;
  final MetaPartAgent agent;

  public MetaPart(MetaMesh parent, PartBinding part) {
    super(part);
    this.parent = parent;
    this.agent = new MetaPartAgent(this);
  }

  @Override
  public MetaMesh metaParent() {
    return this.parent;
  }

  @Override
  public MetaPartAgent metaAgent() {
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
   * Builds a snapshot of the part's link stats plus the stats of each host wrapped in a MetaHost.
   */
  public PartStats partStats() {
    final Builder<HostStats, FingerTrieSeq<HostStats>> hostStats = FingerTrieSeq.builder();
    // Hosts are visited in map order; a host whose wrapper chain holds no MetaHost is left out of
    // the snapshot.
    for (HostBinding host : this.hosts().values()) {
      final MetaHost metaHost = host.hostWrapper().unwrapHost(MetaHost.class);
      if (metaHost != null) {
        hostStats.add(metaHost.hostStats());
      }
    }
    // The snapshot carries partKey, the same value the mesh looks up with getPart when it resolves
    // part/<key>/... paths.
    return new PartStats(this.partKey(), this.linkStats(), hostStats.bind());
  }

  /**
   * Cues this part's agent, then every host wrapped in a MetaHost.
   */
  public void cueSystemStats() {
    this.agent.cueSystemStats();
    for (HostBinding host : this.hosts().values()) {
      final MetaHost metaHost = host.hostWrapper().unwrapHost(MetaHost.class);
      if (metaHost != null) {
        metaHost.cueSystemStats();
      }
    }
  }

  @Override
  public HostBinding injectHost(HostAddress hostAddress, HostBinding host) {
    // Every injected host is wrapped so its stats and routing reach this part.
    return new MetaHost(this, super.injectHost(hostAddress, host));
  }

  @Override
  public void openDownlink(LinkBinding link) {
    // The unwrap check stops a link from being wrapped twice; links that are not WarpBindings go
    // through unchanged.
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

  @Override
  public void didFail(Throwable error) {
    // The finally block runs the wrapped part's didFail even if recording the failure entry
    // throws.
    try {
      this.agent.didLogFail(LogEntry.fail(error));
    } finally {
      super.didFail(error);
    }
  }

  @Override
  public void willLoad() {
    // The agent loads only after the wrapped part's willLoad returns, and in didClose it is closed
    // before the wrapped part closes.
    super.willLoad();
    this.agent.load();
  }

  @Override
  public void didClose() {
    this.agent.close();
    super.didClose();
  }

  /**
   * An empty path selects this part's agent; "host/<uri>/..." goes down to a host.
   */
  public NodeBinding resolveMetaPart(UriPath nodePath) {
    if (nodePath.isEmpty()) {
      return this.agent;
    } else if ("host".equals(nodePath.head())) {
      // Two tail calls drop host and the slash after it, so host/h/node/x becomes h/node/x.
      nodePath = nodePath.tail();
      if (!nodePath.isEmpty()) {
        nodePath = nodePath.tail();
      }
      return this.resolveMetaHost(nodePath);
    }

    return null;
  }

  /**
   * Absolute paths are rejected; an empty path looks up the host with the empty URI.
   */
  public NodeBinding resolveMetaHost(UriPath nodePath) {
    // A path starting with a slash, such as the one left by host//x, is rejected before any
    // lookup.
    if (nodePath.isAbsolute()) {
      return null;
    }
    // Only the head segment is parsed as the host URI. Once the MetaHost is found, two more tails
    // strip that segment and its slash, so h/node/x leaves node/x for the host and a bare h leaves
    // an empty path.
    final Uri hostUri = nodePath.isEmpty() ? Uri.empty() : Uri.parse(nodePath.head());
    final HostBinding hostBinding = this.getHost(hostUri);
    if (hostBinding != null) {
      final MetaHost metaHost = hostBinding.hostWrapper().unwrapHost(MetaHost.class);
      if (metaHost != null) {
        if (!nodePath.isEmpty()) {
          nodePath = nodePath.tail();
          if (!nodePath.isEmpty()) {
            nodePath = nodePath.tail();
          }
        }
        return metaHost.resolveMetaHost(nodePath);
      }
    }

    return null;
  }

  /**
   * Nodes are looked for in each host wrapped in a MetaHost, in turn.
   */
  public NodeBinding resolveMetaNode(UriPath nodePath) {
    // Each MetaHost is asked in map order and the first node found wins; hosts without a MetaHost
    // wrapper are skipped.
    for (HostBinding host : this.hosts().values()) {
      final MetaHost metaHost = host.hostWrapper().unwrapHost(MetaHost.class);
      final NodeBinding metaNode = metaHost != null ? metaHost.resolveMetaNode(nodePath) : null;
      if (metaNode != null) {
        return metaNode;
      }
    }
    return null;
  }

}
