// Stand-in for the host framework: names the lane being opened.
package swim.system;

import swim.uri.Uri;

public final class LaneAddress {

  final Uri laneUri;

  public LaneAddress(Uri laneUri) {
    this.laneUri = laneUri;
  }

}
