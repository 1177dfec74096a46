// Stand-in for the host framework: a lane that, on each cue, sends each linked uplink what its OnCue answers.
package swim.api.lane;

import swim.api.Lane;
import swim.structure.Form;

public interface DemandLane<V> extends Lane {

  <V2> DemandLane<V2> valueForm(Form<V2> valueForm);

  DemandLane<V> observe(Object observer);

  void cue();

}
