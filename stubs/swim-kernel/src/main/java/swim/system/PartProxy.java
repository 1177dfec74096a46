// Stand-in for the host framework: a part that forwards to the part it wraps and stands as its context.
package swim.system;

import java.util.Map;
import swim.store.StoreBinding;
import swim.structure.Value;
import swim.uri.Uri;

public class PartProxy extends AbstractTier implements PartBinding, PartContext {

  final PartBinding partBinding;
  volatile PartContext partContext;

  public PartProxy(PartBinding partBinding) {
    this.partBinding = partBinding;
    partBinding.setPartContext(this);
  }

  @Override
  protected CellContext cellContext() {
    return this.partContext;
  }

  @Override
  public PartContext partContext() {
    return this.partContext;
  }

  @Override
  public void setPartContext(PartContext partContext) {
    this.partContext = partContext;
  }

  @Override
  public <T> T unwrapPart(Class<T> partClass) {
    return partClass.isInstance(this) ? partClass.cast(this) : this.partBinding.unwrapPart(partClass);
  }

  @Override
  public StoreBinding store() {
    return this.partBinding.store();
  }

  @Override
  public Value partKey() {
    return this.partBinding.partKey();
  }

  @Override
  public Map<Uri, HostBinding> hosts() {
    return this.partBinding.hosts();
  }

  @Override
  public HostBinding getHost(Uri hostUri) {
    return this.partBinding.getHost(hostUri);
  }

  @Override
  public HostBinding openHost(HostBinding host) {
    return this.partBinding.openHost(host);
  }

  @Override
  public HostBinding injectHost(HostAddress hostAddress, HostBinding host) {
    return this.partContext.injectHost(hostAddress, host);
  }

  @Override
  public void willLoad() {
    this.partBinding.willLoad();
  }

  @Override
  public void didOpen() {
    this.partBinding.didOpen();
  }

  @Override
  public void didClose() {
    this.partBinding.didClose();
  }

  @Override
  public void didFail(Throwable error) {
    this.partBinding.didFail(error);
  }

}
