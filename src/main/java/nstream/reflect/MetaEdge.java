/*
 * Wraps an edge so that its stats and log entries reach a MetaEdgeAgent, and so that it serves
 * swim-scheme meta node URIs. Injected meshes are wrapped in MetaMesh, and WARP downlinks get a
 * MetaWarpDownlink with this edge as parent, so lower levels report into the same tree. createNode
 * matches the first path segment against meta:edge, meta:mesh, meta:part, meta:host and meta:node,
 * then hands the rest of the path down through MetaMesh. Process and system stats come from a
 * MetaSystem, which is opened after the wrapped edge opens and closed before the agent on close.
 */
package nstream.reflect;

import nstream.reflect.agent.MetaEdgeAgent;
import nstream.reflect.model.DataStats;
import nstream.reflect.model.LinkStats;
import nstream.reflect.model.LogEntry;
import nstream.reflect.model.ProcessStats;
import nstream.reflect.model.StoreStats;
import nstream.reflect.model.SystemStats;

import swim.api.Downlink;
import swim.system.EdgeBinding;
import swim.system.EdgeProxy;
import swim.system.LinkBinding;
import swim.system.MeshAddress;
import swim.system.MeshBinding;
import swim.system.NodeAddress;
import swim.system.NodeBinding;
import swim.system.WarpBinding;
import swim.uri.Uri;
import swim.uri.UriPath;

public class MetaEdge extends EdgeProxy implements MetaRouter {

  /**
   * Serves the edge's own meta node and keeps its link, data and store stats; it is created in the
   * constructor, so it already exists when willLoad loads it.
   */
  final MetaEdgeAgent agent;
  /**
   * Supplies process and system stats; it is only open between didOpen and didClose.
   */
  final MetaSystem metaSystem;

  public MetaEdge(EdgeBinding edge) {
    super(edge);
    this.agent = new MetaEdgeAgent(this);
    this.metaSystem = new MetaSystem(this);
  }

  /**
   * The edge is the root of the meta tree, so metaParent returns null.
   */
  @Override
  public MetaRouter metaParent() {
    return null;
  }

  @Override
  public MetaEdgeAgent metaAgent() {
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
    return this.metaSystem.processStats();
  }

  @Override
  public SystemStats systemStats() {
    return this.metaSystem.systemStats();
  }

  /**
   * Cues the edge agent first, then every mesh whose wrapper chain holds a MetaMesh; meshes
   * without one are skipped.
   */
  public void cueSystemStats() {
    this.agent.cueSystemStats();
    for (MeshBinding mesh : this.meshes().values()) {
      final MetaMesh metaMesh = mesh.meshWrapper().unwrapMesh(MetaMesh.class);
      if (metaMesh != null) {
        metaMesh.cueSystemStats();
      }
    }
  }

  /**
   * Every injected mesh is wrapped with this edge as parent, which is what lets cueSystemStats and
   * the resolve methods later find it by unwrapping MetaMesh.
   */
  @Override
  public MeshBinding injectMesh(MeshAddress meshAddress, MeshBinding mesh) {
    return new MetaMesh(this, super.injectMesh(meshAddress, mesh));
  }

  /**
   * When the bound WARP link already carries a MetaWarpDownlink, its parent is pointed at this
   * edge so it reports here.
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
   * A WARP link is wrapped only if no MetaWarpDownlink is already in its wrapper chain, so a link
   * passing through several meta levels is wrapped once.
   */
  @Override
  public void openDownlink(LinkBinding link) {
    if (link instanceof WarpBinding && link.linkWrapper().unwrapLink(MetaWarpDownlink.class) == null) {
      link = new MetaWarpDownlink(this, (WarpBinding) link);
    }
    super.openDownlink(link);
  }

  /**
   * Each log method builds a LogEntry at its level and hands it to the agent without touching the
   * wrapped edge.
   */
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
   * The finally block makes the wrapped edge see the failure even if logging it to the agent
   * throws.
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
   * The wrapped edge loads before the agent.
   */
  @Override
  public void willLoad() {
    super.willLoad();
    this.agent.load();
  }

  @Override
  public void didOpen() {
    super.didOpen();
    this.metaSystem.open();
  }

  /**
   * Shutdown runs in reverse order: system stats, then the agent, then the wrapped edge.
   */
  @Override
  public void didClose() {
    this.metaSystem.close();
    this.agent.close();
    super.didClose();
  }

  /**
   * After a meta:mesh, meta:part, meta:host or meta:node head, the first tail drops the head and
   * the second drops the slash segment after it. For example, swim:meta:mesh/m1 leaves m1 for
   * resolveMetaMesh, while plain swim:meta:mesh leaves an empty path. A matched meta prefix never
   * falls back to super.createNode, even when resolution returns null.
   */
  @Override
  public NodeBinding createNode(NodeAddress nodeAddress) {
    final Uri nodeUri = nodeAddress.nodeUri();
    // swim:meta:* node URIs are routed to the matching meta agent
    if ("swim".equals(nodeUri.schemeName())) {
      UriPath nodePath = nodeUri.path();
      if ("meta:edge".equals(nodePath.head())) {
        return this.agent;
      } else if ("meta:mesh".equals(nodePath.head())) {
        nodePath = nodePath.tail();
        if (!nodePath.isEmpty()) {
          nodePath = nodePath.tail();
        }
        return this.resolveMetaMesh(nodePath);
      } else if ("meta:part".equals(nodePath.head())) {
        nodePath = nodePath.tail();
        if (!nodePath.isEmpty()) {
          nodePath = nodePath.tail();
        }
        return this.resolveMetaPart(nodePath);
      } else if ("meta:host".equals(nodePath.head())) {
        nodePath = nodePath.tail();
        if (!nodePath.isEmpty()) {
          nodePath = nodePath.tail();
        }
        return this.resolveMetaHost(nodePath);
      } else if ("meta:node".equals(nodePath.head())) {
        nodePath = nodePath.tail();
        if (!nodePath.isEmpty()) {
          nodePath = nodePath.tail();
        }
        return this.resolveMetaNode(nodePath);
      }
    }

    return super.createNode(nodeAddress);
  }

  /**
   * An absolute remaining path yields null. Only the first segment is parsed as the mesh URI, and
   * an empty path selects the mesh with the empty URI. After that segment and its slash are
   * removed, the rest goes to the MetaMesh; a missing mesh, or one without a MetaMesh wrapper,
   * yields null.
   */
  protected NodeBinding resolveMetaMesh(UriPath nodePath) {
    if (nodePath.isAbsolute()) {
      return null;
    }
    final Uri meshUri = nodePath.isEmpty() ? Uri.empty() : Uri.parse(nodePath.head());
    final MeshBinding meshBinding = this.getMesh(meshUri);
    if (meshBinding != null) {
      final MetaMesh metaMesh = meshBinding.meshWrapper().unwrapMesh(MetaMesh.class);
      if (metaMesh != null) {
        if (!nodePath.isEmpty()) {
          nodePath = nodePath.tail();
          if (!nodePath.isEmpty()) {
            nodePath = nodePath.tail();
          }
        }
        return metaMesh.resolveMetaMesh(nodePath);
      }
    }

    return null;
  }

  /**
   * Part paths carry no mesh name: they are resolved through the edge's network mesh, and yield
   * null when there is none or it is not a MetaMesh.
   */
  protected NodeBinding resolveMetaPart(UriPath nodePath) {
    final MeshBinding meshBinding = this.network();
    if (meshBinding != null) {
      final MetaMesh metaMesh = meshBinding.meshWrapper().unwrapMesh(MetaMesh.class);
      if (metaMesh != null) {
        return metaMesh.resolveMetaPart(nodePath);
      }
    }
    return null;
  }

  /**
   * Host paths take the same route through the network mesh as part paths.
   */
  protected NodeBinding resolveMetaHost(UriPath nodePath) {
    final MeshBinding meshBinding = this.network();
    if (meshBinding != null) {
      final MetaMesh metaMesh = meshBinding.meshWrapper().unwrapMesh(MetaMesh.class);
      if (metaMesh != null) {
        return metaMesh.resolveMetaHost(nodePath);
      }
    }
    return null;
  }

  /**
   * Node paths take the same route through the network mesh as part paths.
   */
  protected NodeBinding resolveMetaNode(UriPath nodePath) {
    final MeshBinding meshBinding = this.network();
    if (meshBinding != null) {
      final MetaMesh metaMesh = meshBinding.meshWrapper().unwrapMesh(MetaMesh.class);
      if (metaMesh != null) {
        return metaMesh.resolveMetaNode(nodePath);
      }
    }
    return null;
  }

}
