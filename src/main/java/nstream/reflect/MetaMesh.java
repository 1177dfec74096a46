/*
 * Wraps a mesh binding so that it reports to a MetaMeshAgent. Link, data and store stats come from
 * that agent, while process and system stats are taken from the MetaEdge parent. Each part
 * injected here is wrapped as a MetaPart, and the mesh walks those wrappers to build a MeshStats
 * snapshot, to pass system-stat cues down, and to resolve part/<key>/... meta paths. Warp
 * downlinks are wrapped once in MetaWarpDownlink, and log calls become LogEntry records on the
 * agent.
 */
package nstream.reflect;

import nstream.reflect.agent.MetaMeshAgent;
import nstream.reflect.model.DataStats;
import nstream.reflect.model.LinkStats;
import nstream.reflect.model.LogEntry;
import nstream.reflect.model.MeshStats;
import nstream.reflect.model.PartStats;
import nstream.reflect.model.ProcessStats;
import nstream.reflect.model.StoreStats;
import nstream.reflect.model.SystemStats;

import swim.collections.FingerTrieSeq;
import swim.recon.Recon;
import swim.structure.Value;
import swim.system.LinkBinding;
import swim.system.MeshBinding;
import swim.system.MeshProxy;
import swim.system.NodeBinding;
import swim.system.PartAddress;
import swim.system.PartBinding;
import swim.system.WarpBinding;
import swim.uri.UriPath;
import swim.util.Builder;

/**
 * Mesh proxy whose process and system stats come from the owning edge.
 */
public class MetaMesh extends MeshProxy implements MetaRouter {

  /**
   * The edge above this mesh: metaParent hands it out, and the store and router stats this mesh's
   * agent bubbles up are accumulated into the edge's agent.
   */
  final MetaEdge parent;
  /**
   * Built once in the constructor and never replaced, so every stat getter, log call and meta
   * lookup reaches the same agent.
   */
  final MetaMeshAgent agent;

  public MetaMesh(MetaEdge parent, MeshBinding mesh) {
    super(mesh);
    this.parent = parent;
    this.agent = new MetaMeshAgent(this);
  }

  @Override
  public MetaEdge metaParent() {
    return this.parent;
  }

  @Override
  public MetaMeshAgent metaAgent() {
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
   * Builds a snapshot of the mesh's link stats plus the stats of each part wrapped in a MetaPart.
   */
  public MeshStats meshStats() {
    final Builder<PartStats, FingerTrieSeq<PartStats>> partStats = FingerTrieSeq.builder();
    // Parts are visited in the order of the parts map; a part whose wrapper chain holds no
    // MetaPart adds nothing to the snapshot.
    for (PartBinding part : this.parts().values()) {
      final MetaPart metaPart = part.partWrapper().unwrapPart(MetaPart.class);
      if (metaPart != null) {
        partStats.add(metaPart.partStats());
      }
    }
    return new MeshStats(this.meshUri(), this.linkStats(), partStats.bind());
  }

  /**
   * Cues this mesh's agent, then every part wrapped in a MetaPart.
   */
  public void cueSystemStats() {
    this.agent.cueSystemStats();
    for (PartBinding part : this.parts().values()) {
      final MetaPart metaPart = part.partWrapper().unwrapPart(MetaPart.class);
      if (metaPart != null) {
        metaPart.cueSystemStats();
      }
    }
  }

  @Override
  public PartBinding injectPart(PartAddress partAddress, PartBinding part) {
    // Every injected part is wrapped so its stats and routing reach this mesh.
    return new MetaPart(this, super.injectPart(partAddress, part));
  }

  @Override
  public void openDownlink(LinkBinding link) {
    // The unwrap check keeps a link that already carries a MetaWarpDownlink from being wrapped a
    // second time; links that are not WarpBindings pass through unchanged.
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
    // The finally block makes the wrapped mesh's didFail run even if recording the failure entry
    // throws.
    try {
      this.agent.didLogFail(LogEntry.fail(error));
    } finally {
      super.didFail(error);
    }
  }

  @Override
  public void willLoad() {
    // The agent loads only after the wrapped mesh's own willLoad returns, and in didClose it is
    // closed before the wrapped mesh closes.
    super.willLoad();
    this.agent.load();
  }

  @Override
  public void didClose() {
    this.agent.close();
    super.didClose();
  }

  /**
   * An empty path selects this mesh's agent; "part/<key>/..." goes down to a part.
   */
  public NodeBinding resolveMetaMesh(UriPath nodePath) {
    if (nodePath.isEmpty()) {
      return this.agent;
    } else if ("part".equals(nodePath.head())) {
      // Two tail calls drop the part segment and the slash after it: part/a/host/x becomes
      // /a/host/x and then a/host/x, while part or part/ alone leaves an empty path.
      nodePath = nodePath.tail();
      if (!nodePath.isEmpty()) {
        nodePath = nodePath.tail();
      }
      return this.resolveMetaPart(nodePath);
    }

    return null;
  }

  /**
   * The head segment is parsed as Recon to get the part's key; an empty path selects the part
   * with the absent key.
   */
  public NodeBinding resolveMetaPart(UriPath nodePath) {
    // A path that starts with a slash, such as the /x left by part//x, is rejected before any
    // lookup.
    if (nodePath.isAbsolute()) {
      return null;
    }
    // Tracing a/host/x: the head a is parsed as Recon into the key, and once the MetaPart is found
    // the two tails below leave host/x for it to resolve; a bare a leaves it an empty path, which
    // selects the part's agent.
    final Value partKey = nodePath.isEmpty() ? Value.absent() : Recon.parse(nodePath.head());
    final PartBinding partBinding = this.getPart(partKey);
    if (partBinding != null) {
      final MetaPart metaPart = partBinding.partWrapper().unwrapPart(MetaPart.class);
      if (metaPart != null) {
        if (!nodePath.isEmpty()) {
          nodePath = nodePath.tail();
          if (!nodePath.isEmpty()) {
            nodePath = nodePath.tail();
          }
        }
        return metaPart.resolveMetaPart(nodePath);
      }
    }

    return null;
  }

  /**
   * Hosts and nodes are looked for in each part wrapped in a MetaPart, in turn.
   */
  public NodeBinding resolveMetaHost(UriPath nodePath) {
    // Parts are tried in map order and the first non-null answer wins, so if two parts resolve the
    // same path only the earlier one is reached.
    for (PartBinding part : this.parts().values()) {
      final MetaPart metaPart = part.partWrapper().unwrapPart(MetaPart.class);
      final NodeBinding metaNode = metaPart != null ? metaPart.resolveMetaHost(nodePath) : null;
      if (metaNode != null) {
        return metaNode;
      }
    }
    return null;
  }

  public NodeBinding resolveMetaNode(UriPath nodePath) {
    // Same search as resolveMetaHost one level lower: each MetaPart is asked in map order, the
    // first node found is returned, and null means no part has it.
    for (PartBinding part : this.parts().values()) {
      final MetaPart metaPart = part.partWrapper().unwrapPart(MetaPart.class);
      final NodeBinding metaNode = metaPart != null ? metaPart.resolveMetaNode(nodePath) : null;
      if (metaNode != null) {
        return metaNode;
      }
    }
    return null;
  }

}
