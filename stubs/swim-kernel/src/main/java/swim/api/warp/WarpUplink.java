// Stand-in for the host framework: an uplink linked to a lane.
package swim.api.warp;

public interface WarpUplink {
}
