// Stand-in for the host framework: a host that forwards to the host it wraps and stands as its context.
package swim.system;

import swim.store.StoreBinding;
import swim.uri.Uri;

public class HostProxy extends AbstractTier implements HostBinding, HostContext {

  final HostBinding hostBinding;
  volatile HostContext hostContext;

  public HostProxy(HostBinding hostBinding) {
    this.hostBinding = hostBinding;
    hostBinding.setHostContext(this);
  }

  @Override
  protected CellContext cellContext() {
    return this.hostContext;
  }

  @Override
  public HostContext hostContext() {
    return this.hostContext;
  }

  @Override
  public void setHostContext(HostContext hostContext) {
    this.hostContext = hostContext;
  }

  @Override
  public <T> T unwrapHost(Class<T> hostClass) {
    return hostClass.isInstance(this) ? hostClass.cast(this) : this.hostBinding.unwrapHost(hostClass);
  }

  @Override
  public StoreBinding store() {
    return this.hostBinding.store();
  }

  @Override
  public Uri hostUri() {
    return this.hostBinding.hostUri();
  }

  @Override
  public boolean isRemote() {
    return this.hostBinding.isRemote();
  }

  @Override
  public boolean isConnected() {
    return this.hostBinding.isConnected();
  }

  @Override
  public boolean isPrimary() {
    return this.hostBinding.isPrimary();
  }

  @Override
  public boolean isReplica() {
    return this.hostBinding.isReplica();
  }

  @Override
  public boolean isMaster() {
    return this.hostBinding.isMaster();
  }

  @Override
  public boolean isSlave() {
    return this.hostBinding.isSlave();
  }

  @Override
  public void didBecomeMaster() {
    this.hostBinding.didBecomeMaster();
  }

  @Override
  public void didBecomeSlave() {
    this.hostBinding.didBecomeSlave();
  }

  @Override
  public void didConnect() {
    this.hostBinding.didConnect();
  }

  @Override
  public void didDisconnect() {
    this.hostBinding.didDisconnect();
  }

  @Override
  public NodeBinding getNode(Uri nodeUri) {
    return this.hostBinding.getNode(nodeUri);
  }

  @Override
  public NodeBinding openNode(NodeBinding node) {
    return this.hostBinding.openNode(node);
  }

  @Override
  public NodeBinding injectNode(NodeAddress nodeAddress, NodeBinding node) {
    return this.hostContext.injectNode(nodeAddress, node);
  }

  @Override
  public void willLoad() {
    this.hostBinding.willLoad();
  }

  @Override
  public void didOpen() {
    this.hostBinding.didOpen();
  }

  @Override
  public void didClose() {
    this.hostBinding.didClose();
  }

  @Override
  public void didFail(Throwable error) {
    this.hostBinding.didFail(error);
  }

}
