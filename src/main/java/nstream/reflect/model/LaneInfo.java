package nstream.reflect.model;

import swim.system.LaneBinding;
import swim.uri.Uri;

/**
 * What is known of a lane from its binding: its URI.
 */
public class LaneInfo {

  final Uri laneUri;

  public LaneInfo(Uri laneUri) {
    this.laneUri = laneUri;
  }

  public static LaneInfo from(LaneBinding laneBinding) {
    // Only the lane URI is taken from the binding.
    return new LaneInfo(laneBinding.laneUri());
  }

}
