// Stand-in for the host framework: names the host being opened.
package swim.system;

import swim.uri.Uri;

public final class HostAddress {

  final Uri hostUri;

  public HostAddress(Uri hostUri) {
    this.hostUri = hostUri;
  }

}
