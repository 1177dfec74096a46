// Stand-in for the host framework: value data that forwards to the data it wraps, and is told of its changes.
package swim.store;

import swim.structure.Value;

public class ValueDataProxy implements ValueDataBinding {

  final ValueDataBinding dataBinding;

  public ValueDataProxy(ValueDataBinding dataBinding) {
    this.dataBinding = dataBinding;
    dataBinding.setDataWrapper(this);
  }

  @Override
  public void set(Value value) {
    this.dataBinding.set(value);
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
