// Stand-in for the host framework: what a host asks of the context above it.
package swim.system;

public interface HostContext extends CellContext {

  NodeBinding injectNode(NodeAddress nodeAddress, NodeBinding node);

}
