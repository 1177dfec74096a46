// Stand-in for the host framework: a command sent up to a lane.
package swim.warp;

import swim.structure.Value;
import swim.uri.Uri;

public final class CommandMessage extends Envelope {

  public CommandMessage(Uri nodeUri, Uri laneUri, Value body) {
    super(nodeUri, laneUri, body);
  }

}
