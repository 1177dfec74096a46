// Stand-in for the host framework: what an edge asks of the context above it.
package swim.system;

public interface EdgeContext extends CellContext {

  MeshBinding injectMesh(MeshAddress meshAddress, MeshBinding mesh);

  /**
   * Answers the node for an address that no host holds, or null.
   */
  NodeBinding createNode(NodeAddress nodeAddress);

}
