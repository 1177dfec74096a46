// Stand-in for the host framework: a lane that sends each pushed value to its linked uplinks.
package swim.api.lane;

import swim.api.Lane;
import swim.structure.Form;

public interface SupplyLane<V> extends Lane {

  <V2> SupplyLane<V2> valueForm(Form<V2> valueForm);

  void push(V value);

}
