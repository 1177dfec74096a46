// Stand-in for the host framework: list data that forwards to the data it wraps, and is told of its changes.
package swim.store;

import swim.structure.Value;

public class ListDataProxy implements ListDataBinding {

  final ListDataBinding dataBinding;

  public ListDataProxy(ListDataBinding dataBinding) {
    this.dataBinding = dataBinding;
    dataBinding.setDataWrapper(this);
  }

  @Override
  public void add(Value value) {
    this.dataBinding.add(value);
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
