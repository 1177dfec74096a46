// Stand-in for the host framework: a node, holding its lanes by URI.
package swim.system;

import swim.uri.Uri;

public interface NodeBinding extends TierBinding {

  NodeContext nodeContext();

  void setNodeContext(NodeContext nodeContext);

  default NodeBinding nodeWrapper() {
    final NodeContext nodeContext = this.nodeContext();
    return nodeContext instanceof NodeBinding ? ((NodeBinding) nodeContext).nodeWrapper() : this;
  }

  default <T> T unwrapNode(Class<T> nodeClass) {
    return nodeClass.isInstance(this) ? nodeClass.cast(this) : null;
  }

  Uri nodeUri();

  LaneBinding getLane(Uri laneUri);

  void openUplink(LinkBinding link);

  void pushUp(Push<?> push);

}
