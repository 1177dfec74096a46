// Stand-in for the host framework: what a part asks of the context above it.
package swim.system;

public interface PartContext extends CellContext {

  HostBinding injectHost(HostAddress hostAddress, HostBinding host);

}
