// Stand-in for the host framework: a link binding that forwards the calls coming down to the binding it
// wraps, and the calls going up to its own context; it stands as the wrapped binding's context.
package swim.system;

import swim.structure.Value;
import swim.uri.Uri;

public class WarpProxy implements WarpBinding, LinkContext {

  final WarpBinding linkBinding;
  volatile LinkContext linkContext;

  public WarpProxy(WarpBinding linkBinding) {
    this.linkBinding = linkBinding;
    linkBinding.setLinkContext(this);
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
  public LinkBinding linkWrapper() {
    final LinkContext linkContext = this.linkContext;
    return linkContext != null ? linkContext.linkWrapper() : this;
  }

  @Override
  public <T> T unwrapLink(Class<T> linkClass) {
    return linkClass.isInstance(this) ? linkClass.cast(this) : this.linkBinding.unwrapLink(linkClass);
  }

  @Override
  public Uri nodeUri() {
    return this.linkBinding.nodeUri();
  }

  @Override
  public Uri laneUri() {
    return this.linkBinding.laneUri();
  }

  @Override
  public Value linkKey() {
    return this.linkBinding.linkKey();
  }

  @Override
  public void pushDown(Push<?> push) {
    this.linkBinding.pushDown(push);
  }

  @Override
  public void pushUp(Push<?> push) {
    this.linkContext.pushUp(push);
  }

  @Override
  public void didOpenDown() {
    this.linkBinding.didOpenDown();
  }

  @Override
  public void didCloseDown() {
    this.linkBinding.didCloseDown();
  }

  @Override
  public void didCloseUp() {
    this.linkBinding.didCloseUp();
  }

  @Override
  public void didFail(Throwable error) {
    this.linkBinding.didFail(error);
  }

  @Override
  public void traceDown(Object message) {
    this.linkBinding.traceDown(message);
  }

  @Override
  public void debugDown(Object message) {
    this.linkBinding.debugDown(message);
  }

  @Override
  public void infoDown(Object message) {
    this.linkBinding.infoDown(message);
  }

  @Override
  public void warnDown(Object message) {
    this.linkBinding.warnDown(message);
  }

  @Override
  public void errorDown(Object message) {
    this.linkBinding.errorDown(message);
  }

  @Override
  public void traceUp(Object message) {
    this.linkContext.traceUp(message);
  }

  @Override
  public void debugUp(Object message) {
    this.linkContext.debugUp(message);
  }

  @Override
  public void infoUp(Object message) {
    this.linkContext.infoUp(message);
  }

  @Override
  public void warnUp(Object message) {
    this.linkContext.warnUp(message);
  }

  @Override
  public void errorUp(Object message) {
    this.linkContext.errorUp(message);
  }

}
