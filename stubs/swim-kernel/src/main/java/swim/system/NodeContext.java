// Stand-in for the host framework: what a node asks of the context above it.
package swim.system;

public interface NodeContext extends CellContext {

  LaneBinding injectLane(LaneAddress laneAddress, LaneBinding lane);

}
