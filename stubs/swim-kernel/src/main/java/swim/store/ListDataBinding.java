// Stand-in for the host framework: list data.
package swim.store;

import swim.structure.Value;

public interface ListDataBinding extends DataBinding {

  void add(Value value);

}
