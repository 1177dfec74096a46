// Stand-in for the host framework: what a lane asks of the context above it.
package swim.system;

import swim.uri.Uri;

public interface LaneContext extends CellContext {

  Uri nodeUri();

  Uri laneUri();

}
