// Stand-in for the host framework: a demand or supply lane. A demand lane answers each cue by asking its
// OnCue once for each linked uplink and sending the answer down that uplink; a supply lane sends each
// pushed value down all its uplinks. Neither takes commands.
package swim.system.agent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import swim.api.lane.DemandLane;
import swim.api.lane.SupplyLane;
import swim.api.lane.function.OnCue;
import swim.api.warp.WarpUplink;
import swim.system.AbstractTier;
import swim.system.CellContext;
import swim.system.LaneBinding;
import swim.system.LaneContext;
import swim.system.LinkBinding;
import swim.system.LinkContext;
import swim.system.Push;
import swim.structure.Form;
import swim.structure.Value;
import swim.uri.Uri;
import swim.warp.EventMessage;

public class AgentLane<V> extends AbstractTier implements DemandLane<V>, SupplyLane<V>, LaneBinding {

  final Map<Value, Uplink> uplinks = new ConcurrentHashMap<Value, Uplink>();
  volatile LaneContext laneContext;
  volatile Form<V> valueForm;
  volatile OnCue<V> onCue;

  @SuppressWarnings("unchecked")
  @Override
  public <V2> AgentLane<V2> valueForm(Form<V2> valueForm) {
    final AgentLane<V2> lane = (AgentLane<V2>) this;
    lane.valueForm = valueForm;
    return lane;
  }

  @SuppressWarnings("unchecked")
  @Override
  public AgentLane<V> observe(Object observer) {
    if (observer instanceof OnCue) {
      this.onCue = (OnCue<V>) observer;
    }
    return this;
  }

  @Override
  public void cue() {
    final OnCue<V> onCue = this.onCue;
    if (onCue != null) {
      for (Uplink uplink : this.uplinks.values()) {
        uplink.send(onCue.onCue(uplink));
      }
    }
  }

  @Override
  public void push(V value) {
    for (Uplink uplink : this.uplinks.values()) {
      uplink.send(value);
    }
  }

  @Override
  protected CellContext cellContext() {
    return this.laneContext;
  }

  @Override
  public LaneContext laneContext() {
    return this.laneContext;
  }

  @Override
  public void setLaneContext(LaneContext laneContext) {
    this.laneContext = laneContext;
  }

  @Override
  public Uri nodeUri() {
    return this.laneContext.nodeUri();
  }

  @Override
  public Uri laneUri() {
    return this.laneContext.laneUri();
  }

  @Override
  public void openUplink(LinkBinding link) {
    final Uplink uplink = new Uplink(link);
    link.setLinkContext(uplink);
    this.uplinks.put(link.linkKey(), uplink);
    link.didOpenDown();
  }

  @Override
  public LinkContext getUplink(Value linkKey) {
    return this.uplinks.get(linkKey);
  }

  @Override
  public void pushUp(Push<?> push) {
  }

  @Override
  public void didClose() {
    for (Uplink uplink : this.uplinks.values()) {
      this.uplinks.remove(uplink.link.linkKey());
      uplink.link.didCloseDown();
    }
  }

  /**
   * The lane's end of a link: the link's context, and the uplink that a demand lane's OnCue is asked about.
   */
  final class Uplink implements LinkContext, WarpUplink {

    final LinkBinding link;

    Uplink(LinkBinding link) {
      this.link = link;
    }

    @Override
    public LinkBinding linkWrapper() {
      return this.link;
    }

    @Override
    public void pushUp(Push<?> push) {
    }

    void send(V value) {
      final Form<V> valueForm = AgentLane.this.valueForm;
      final Value body = valueForm != null ? valueForm.mold(value).toValue() : (Value) value;
      this.link.pushDown(new Push<EventMessage>(new EventMessage(this.link.nodeUri(), this.link.laneUri(), body)));
    }

  }

}
