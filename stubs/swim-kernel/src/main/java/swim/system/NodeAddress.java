// Stand-in for the host framework: names the node being opened.
package swim.system;

import swim.uri.Uri;

public final class NodeAddress {

  final Uri nodeUri;

  public NodeAddress(Uri nodeUri) {
    this.nodeUri = nodeUri;
  }

  public Uri nodeUri() {
    return this.nodeUri;
  }

}
