// Stand-in for the host framework: answers a demand lane's cue for one uplink.
package swim.api.lane.function;

import swim.api.warp.WarpUplink;

@FunctionalInterface
public interface OnCue<V> {

  V onCue(WarpUplink uplink);

}
