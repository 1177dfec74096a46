// Stand-in for the host framework: what a cell asks to link to.
package swim.api;

import swim.uri.Uri;

public interface Downlink {

  Uri nodeUri();

  Uri laneUri();

}
