// Stand-in for the host framework: an in-memory store; each change of its data is a commit.
package swim.store;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import swim.recon.Recon;
import swim.structure.Value;

public class MemoryStore implements StoreBinding {

  final Map<Value, Data> trees = new ConcurrentHashMap<Value, Data>();
  final AtomicLong commitCount = new AtomicLong();

  @Override
  public ListDataBinding openListData(Value name) {
    return (ListDataBinding) this.trees.computeIfAbsent(name, key -> new ListData(this));
  }

  @Override
  public MapDataBinding openMapData(Value name) {
    return (MapDataBinding) this.trees.computeIfAbsent(name, key -> new MapData(this));
  }

  @Override
  public ValueDataBinding openValueData(Value name) {
    return (ValueDataBinding) this.trees.computeIfAbsent(name, key -> new ValueData(this));
  }

  @Override
  public long dataSize() {
    return this.trees.values().stream().mapToLong(Data::dataSize).sum();
  }

  @Override
  public long treeCount() {
    return this.trees.size();
  }

  @Override
  public long leafCount() {
    return this.trees.values().stream().mapToLong(Data::leafCount).sum();
  }

  @Override
  public long commitCount() {
    return this.commitCount.get();
  }

  abstract static class Data implements DataBinding {

    final MemoryStore store;
    volatile DataBinding dataWrapper = this;

    Data(MemoryStore store) {
      this.store = store;
    }

    @Override
    public void setDataWrapper(DataBinding dataWrapper) {
      this.dataWrapper = dataWrapper;
    }

    @Override
    public void didChange() {
      this.store.commitCount.incrementAndGet();
    }

  }

  static final class ListData extends Data implements ListDataBinding {

    final List<Value> values = new CopyOnWriteArrayList<Value>();

    ListData(MemoryStore store) {
      super(store);
    }

    @Override
    public void add(Value value) {
      this.values.add(value);
      this.dataWrapper.didChange();
    }

    @Override
    public long dataSize() {
      return this.values.stream().mapToLong(Recon::sizeOf).sum();
    }

    @Override
    public long leafCount() {
      return this.values.size();
    }

  }

  static final class MapData extends Data implements MapDataBinding {

    final Map<Value, Value> entries = new ConcurrentHashMap<Value, Value>();

    MapData(MemoryStore store) {
      super(store);
    }

    @Override
    public void put(Value key, Value value) {
      this.entries.put(key, value);
      this.dataWrapper.didChange();
    }

    @Override
    public long dataSize() {
      return this.entries.entrySet().stream().mapToLong(entry -> Recon.sizeOf(entry.getKey()) + Recon.sizeOf(entry.getValue())).sum();
    }

    @Override
    public long leafCount() {
      return this.entries.size();
    }

  }

  static final class ValueData extends Data implements ValueDataBinding {

    volatile Value value = Value.absent();

    ValueData(MemoryStore store) {
      super(store);
    }

    @Override
    public void set(Value value) {
      this.value = value;
      this.dataWrapper.didChange();
    }

    @Override
    public long dataSize() {
      return Recon.sizeOf(this.value);
    }

    @Override
    public long leafCount() {
      return this.value.isDefined() ? 1L : 0L;
    }

  }

}
