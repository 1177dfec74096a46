// Stand-in for the host framework: what a cell asks of the context above it.
package swim.system;

import swim.api.Downlink;
import swim.store.StoreBinding;

public interface CellContext {

  /**
   * The store that this cell keeps its data in.
   */
  StoreBinding store();

  LinkBinding bindDownlink(Downlink downlink);

  void openDownlink(LinkBinding link);

  /**
   * Sends a message out of the cell, to be routed to the lane it names.
   */
  void pushDown(Push<?> push);

  void trace(Object message);

  void debug(Object message);

  void info(Object message);

  void warn(Object message);

  void error(Object message);

}
