// Stand-in for the host framework: a message addressed to a lane of a node.
package swim.warp;

import swim.structure.Value;
import swim.uri.Uri;

public abstract class Envelope {

  final Uri nodeUri;
  final Uri laneUri;
  final Value body;

  Envelope(Uri nodeUri, Uri laneUri, Value body) {
    this.nodeUri = nodeUri;
    this.laneUri = laneUri;
    this.body = body;
  }

  public Uri nodeUri() {
    return this.nodeUri;
  }

  public Uri laneUri() {
    return this.laneUri;
  }

  public Value body() {
    return this.body;
  }

}
