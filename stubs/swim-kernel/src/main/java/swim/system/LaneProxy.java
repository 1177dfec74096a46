// Stand-in for the host framework: a lane that forwards to the lane it wraps and stands as its context.
package swim.system;

import swim.structure.Value;
import swim.uri.Uri;

public class LaneProxy extends AbstractTier implements LaneBinding, LaneContext {

  final LaneBinding laneBinding;
  volatile LaneContext laneContext;

  public LaneProxy(LaneBinding laneBinding) {
    this.laneBinding = laneBinding;
    laneBinding.setLaneContext(this);
  }

  @Override
  protected CellContext cellContext() {
    return this.laneContext;
  }

  @Override
  public LaneContext laneContext() {
    return this.laneContext;
  }

  @Override
  public void setLaneContext(LaneContext laneContext) {
    this.laneContext = laneContext;
  }

  @Override
  public <T> T unwrapLane(Class<T> laneClass) {
    return laneClass.isInstance(this) ? laneClass.cast(this) : this.laneBinding.unwrapLane(laneClass);
  }

  @Override
  public Uri nodeUri() {
    return this.laneContext.nodeUri();
  }

  @Override
  public Uri laneUri() {
    return this.laneContext.laneUri();
  }

  @Override
  public void openUplink(LinkBinding link) {
    this.laneBinding.openUplink(link);
  }

  @Override
  public LinkContext getUplink(Value linkKey) {
    return this.laneBinding.getUplink(linkKey);
  }

  @Override
  public void pushUp(Push<?> push) {
    this.laneBinding.pushUp(push);
  }

  @Override
  public void willLoad() {
    this.laneBinding.willLoad();
  }

  @Override
  public void didOpen() {
    this.laneBinding.didOpen();
  }

  @Override
  public void didClose() {
    this.laneBinding.didClose();
  }

  @Override
  public void didFail(Throwable error) {
    this.laneBinding.didFail(error);
  }

}
