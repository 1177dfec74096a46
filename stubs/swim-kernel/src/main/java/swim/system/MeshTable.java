// Stand-in for the host framework: a plain mesh, keeping its parts and its store.
package swim.system;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import swim.store.MemoryStore;
import swim.store.StoreBinding;
import swim.structure.Value;
import swim.uri.Uri;

public class MeshTable extends AbstractTier implements MeshBinding, PartContext {

  final Uri meshUri;
  final Map<Value, PartBinding> parts = new ConcurrentHashMap<Value, PartBinding>();
  final StoreBinding store = new MemoryStore();
  volatile MeshContext meshContext;

  public MeshTable(Uri meshUri) {
    this.meshUri = meshUri;
  }

  @Override
  protected CellContext cellContext() {
    return this.meshContext;
  }

  @Override
  public MeshContext meshContext() {
    return this.meshContext;
  }

  @Override
  public void setMeshContext(MeshContext meshContext) {
    this.meshContext = meshContext;
  }

  @Override
  public StoreBinding store() {
    return this.store;
  }

  @Override
  public Uri meshUri() {
    return this.meshUri;
  }

  @Override
  public Map<Value, PartBinding> parts() {
    return Collections.unmodifiableMap(this.parts);
  }

  @Override
  public PartBinding getPart(Value partKey) {
    return this.parts.get(partKey);
  }

  @Override
  public PartBinding openPart(PartBinding part) {
    final PartBinding binding = this.meshContext.injectPart(new PartAddress(part.partKey()), part);
    binding.setPartContext(this);
    this.parts.put(part.partKey(), binding);
    binding.willLoad();
    binding.didOpen();
    return binding;
  }

  @Override
  public HostBinding injectHost(HostAddress hostAddress, HostBinding host) {
    return host;
  }

  @Override
  public void didClose() {
    for (PartBinding part : this.parts.values()) {
      part.didClose();
    }
  }

}
