// Stand-in for the host framework: map data.
package swim.store;

import swim.structure.Value;

public interface MapDataBinding extends DataBinding {

  void put(Value key, Value value);

}
