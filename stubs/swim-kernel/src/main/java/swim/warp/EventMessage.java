// Stand-in for the host framework: an event sent down from a lane.
package swim.warp;

import swim.structure.Value;
import swim.uri.Uri;

public final class EventMessage extends Envelope {

  public EventMessage(Uri nodeUri, Uri laneUri, Value body) {
    super(nodeUri, laneUri, body);
  }

}
