// Stand-in for the host framework: a tier that passes the calls of its cells up to its own context.
package swim.system;

import swim.api.Downlink;
import swim.store.StoreBinding;

public abstract class AbstractTier implements CellContext {

  protected abstract CellContext cellContext();

  @Override
  public StoreBinding store() {
    return this.cellContext().store();
  }

  @Override
  public LinkBinding bindDownlink(Downlink downlink) {
    return this.cellContext().bindDownlink(downlink);
  }

  @Override
  public void openDownlink(LinkBinding link) {
    this.cellContext().openDownlink(link);
  }

  @Override
  public void pushDown(Push<?> push) {
    this.cellContext().pushDown(push);
  }

  @Override
  public void trace(Object message) {
    this.cellContext().trace(message);
  }

  @Override
  public void debug(Object message) {
    this.cellContext().debug(message);
  }

  @Override
  public void info(Object message) {
    this.cellContext().info(message);
  }

  @Override
  public void warn(Object message) {
    this.cellContext().warn(message);
  }

  @Override
  public void error(Object message) {
    this.cellContext().error(message);
  }

}
