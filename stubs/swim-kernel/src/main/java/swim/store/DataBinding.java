// Stand-in for the host framework: a data tree; each change calls didChange on its outermost binding.
package swim.store;

public interface DataBinding {

  long dataSize();

  long leafCount();

  void didChange();

  /**
   * The binding that wraps this one, told of each change.
   */
  void setDataWrapper(DataBinding dataWrapper);

}
