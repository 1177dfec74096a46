// Stand-in for the host framework: a plain part, keeping its hosts and its store.
package swim.system;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import swim.store.MemoryStore;
import swim.store.StoreBinding;
import swim.structure.Value;
import swim.uri.Uri;

public class PartTable extends AbstractTier implements PartBinding, HostContext {

  final Value partKey;
  final Map<Uri, HostBinding> hosts = new ConcurrentHashMap<Uri, HostBinding>();
  final StoreBinding store = new MemoryStore();
  volatile PartContext partContext;

  public PartTable(Value partKey) {
    this.partKey = partKey;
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
  public StoreBinding store() {
    return this.store;
  }

  @Override
  public Value partKey() {
    return this.partKey;
  }

  @Override
  public Map<Uri, HostBinding> hosts() {
    return Collections.unmodifiableMap(this.hosts);
  }

  @Override
  public HostBinding getHost(Uri hostUri) {
    return this.hosts.get(hostUri);
  }

  @Override
  public HostBinding openHost(HostBinding host) {
    final HostBinding binding = this.partContext.injectHost(new HostAddress(host.hostUri()), host);
    binding.setHostContext(this);
    this.hosts.put(host.hostUri(), binding);
    binding.willLoad();
    binding.didOpen();
    return binding;
  }

  @Override
  public NodeBinding injectNode(NodeAddress nodeAddress, NodeBinding node) {
    return node;
  }

  @Override
  public void didClose() {
    for (HostBinding host : this.hosts.values()) {
      host.didClose();
    }
  }

}
