// Stand-in for the host framework: names the mesh being opened.
package swim.system;

import swim.uri.Uri;

public final class MeshAddress {

  final Uri meshUri;

  public MeshAddress(Uri meshUri) {
    this.meshUri = meshUri;
  }

}
