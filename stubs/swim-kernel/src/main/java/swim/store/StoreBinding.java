// Stand-in for the host framework: a store of named data trees, with its figures.
package swim.store;

import swim.structure.Value;

public interface StoreBinding {

  ListDataBinding openListData(Value name);

  MapDataBinding openMapData(Value name);

  ValueDataBinding openValueData(Value name);

  /**
   * Bytes of the Recon text of all the leaves.
   */
  long dataSize();

  long treeCount();

  long leafCount();

  long commitCount();

}
