// Stand-in for the host framework: what a mesh asks of the context above it.
package swim.system;

public interface MeshContext extends CellContext {

  PartBinding injectPart(PartAddress partAddress, PartBinding part);

}
