// Stand-in for the host framework: map data that forwards to the data it wraps, and is told of its changes.
package swim.store;

import swim.structure.Value;

public class MapDataProxy implements MapDataBinding {

  final MapDataBinding dataBinding;

  public MapDataProxy(MapDataBinding dataBinding) {
    this.dataBinding = dataBinding;
    dataBinding.setDataWrapper(this);
  }

  @Override
  public void put(Value key, Value value) {
    this.dataBinding.put(key, value);
  }

  @Override
  public long dataSize() {
    return this.dataBinding.dataSize();
  }

  @Override
  public long leafCount() {
    return this.dataBinding.leafCount();
  }

  @Override
  public void didChange() {
    this.dataBinding.didChange();
  }

  @Override
  public void setDataWrapper(DataBinding dataWrapper) {
    this.dataBinding.setDataWrapper(dataWrapper);
  }

}
