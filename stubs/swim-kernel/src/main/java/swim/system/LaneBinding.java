// Stand-in for the host framework: a lane, holding its uplinks by link key.
package swim.system;

import swim.structure.Value;
import swim.uri.Uri;

public interface LaneBinding extends TierBinding {

  LaneContext laneContext();

  void setLaneContext(LaneContext laneContext);

  default LaneBinding laneWrapper() {
    final LaneContext laneContext = this.laneContext();
    return laneContext instanceof LaneBinding ? ((LaneBinding) laneContext).laneWrapper() : this;
  }

  default <T> T unwrapLane(Class<T> laneClass) {
    return laneClass.isInstance(this) ? laneClass.cast(this) : null;
  }

  Uri nodeUri();

  Uri laneUri();

  void openUplink(LinkBinding link);

  LinkContext getUplink(Value linkKey);

  /**
   * Takes a message routed to this lane.
   */
  void pushUp(Push<?> push);

}
