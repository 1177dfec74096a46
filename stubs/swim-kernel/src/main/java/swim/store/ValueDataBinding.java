// Stand-in for the host framework: value data.
package swim.store;

import swim.structure.Value;

public interface ValueDataBinding extends DataBinding {

  void set(Value value);

}
