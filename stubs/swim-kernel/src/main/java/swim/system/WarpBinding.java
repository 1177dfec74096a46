// Stand-in for the host framework: the binding of a WARP link.
package swim.system;

public interface WarpBinding extends LinkBinding {
}
