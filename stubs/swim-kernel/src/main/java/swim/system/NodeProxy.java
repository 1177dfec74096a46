// Stand-in for the host framework: a node that forwards to the node it wraps and stands as its context.
package swim.system;

import swim.uri.Uri;

public class NodeProxy extends AbstractTier implements NodeBinding, NodeContext {

  final NodeBinding nodeBinding;
  volatile NodeContext nodeContext;

  public NodeProxy(NodeBinding nodeBinding) {
    this.nodeBinding = nodeBinding;
    nodeBinding.setNodeContext(this);
  }

  @Override
  protected CellContext cellContext() {
    return this.nodeContext;
  }

  @Override
  public NodeContext nodeContext() {
    return this.nodeContext;
  }

  @Override
  public void setNodeContext(NodeContext nodeContext) {
    this.nodeContext = nodeContext;
  }

  @Override
  public <T> T unwrapNode(Class<T> nodeClass) {
    return nodeClass.isInstance(this) ? nodeClass.cast(this) : this.nodeBinding.unwrapNode(nodeClass);
  }

  @Override
  public Uri nodeUri() {
    return this.nodeBinding.nodeUri();
  }

  @Override
  public LaneBinding getLane(Uri laneUri) {
    return this.nodeBinding.getLane(laneUri);
  }

  @Override
  public void openUplink(LinkBinding link) {
    this.nodeBinding.openUplink(link);
  }

  @Override
  public void pushUp(Push<?> push) {
    this.nodeBinding.pushUp(push);
  }

  @Override
  public LaneBinding injectLane(LaneAddress laneAddress, LaneBinding lane) {
    return this.nodeContext.injectLane(laneAddress, lane);
  }

  @Override
  public void willLoad() {
    this.nodeBinding.willLoad();
  }

  @Override
  public void didOpen() {
    this.nodeBinding.didOpen();
  }

  @Override
  public void didClose() {
    this.nodeBinding.didClose();
  }

  @Override
  public void didFail(Throwable error) {
    this.nodeBinding.didFail(error);
  }

}
