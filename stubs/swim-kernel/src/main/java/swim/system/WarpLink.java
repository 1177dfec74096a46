// Stand-in for the host framework: the far end of a WARP link, as a client holds it. It keeps the last
// event that reaches it and sends commands up the link.
package swim.system;

import java.util.concurrent.atomic.AtomicLong;
import swim.api.Downlink;
import swim.structure.Num;
import swim.structure.Value;
import swim.uri.Uri;
import swim.warp.CommandMessage;
import swim.warp.EventMessage;

public class WarpLink implements WarpBinding, Downlink {

  final Uri nodeUri;
  final Uri laneUri;
  final Value linkKey;
  volatile LinkContext linkContext;
  volatile Value event = Value.absent();

  public WarpLink(Uri nodeUri, Uri laneUri) {
    this.nodeUri = nodeUri;
    this.laneUri = laneUri;
    this.linkKey = Num.from(LINK_COUNT.incrementAndGet());
  }

  @Override
  public LinkContext linkContext() {
    return this.linkContext;
  }

  @Override
  public void setLinkContext(LinkContext linkContext) {
    this.linkContext = linkContext;
  }

  @Override
  public Uri nodeUri() {
    return this.nodeUri;
  }

  @Override
  public Uri laneUri() {
    return this.laneUri;
  }

  @Override
  public Value linkKey() {
    return this.linkKey;
  }

  /**
   * The body of the last event that came down this link; absent before the first.
   */
  public Value event() {
    return this.event;
  }

  public void command(Value body) {
    this.linkContext.pushUp(new Push<CommandMessage>(new CommandMessage(this.nodeUri, this.laneUri, body)));
  }

  @Override
  public void pushDown(Push<?> push) {
    if (push.message() instanceof EventMessage) {
      this.event = ((EventMessage) push.message()).body();
    }
  }

  @Override
  public void didOpenDown() {
  }

  @Override
  public void didCloseDown() {
  }

  @Override
  public void didCloseUp() {
  }

  @Override
  public void didFail(Throwable error) {
  }

  static final AtomicLong LINK_COUNT = new AtomicLong();

}
