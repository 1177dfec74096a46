package nstream.reflect;

import nstream.reflect.agent.MetaLaneAgent;

import swim.store.ListDataBinding;
import swim.store.MapDataBinding;
import swim.store.StoreBinding;
import swim.store.ValueDataBinding;
import swim.structure.Value;

/**
 * Store proxy that a meta lane hands to the lane it wraps: the data opened in it comes back as
 * meta data, kept by the lane's agent, so its changes and figures reach that agent.
 */
public class MetaStore implements StoreBinding {

  final MetaLane parent;
  final StoreBinding store;

  public MetaStore(MetaLane parent, StoreBinding store) {
    this.parent = parent;
    this.store = store;
  }

  public MetaCell metaParent() {
    return this.parent;
  }

  public MetaLaneAgent metaAgent() {
    // Data opened here reports to the agent of the lane that owns this store.
    return this.parent.agent;
  }

  @Override
  public ListDataBinding openListData(Value name) {
    // The data is wrapped first, then handed to the lane's agent under its name, so later changes
    // go through the wrapper.
    final MetaListData data = new MetaListData(this, this.store.openListData(name));
    this.metaAgent().didOpenData(name, data);
    return data;
  }

  @Override
  public MapDataBinding openMapData(Value name) {
    final MetaMapData data = new MetaMapData(this, this.store.openMapData(name));
    this.metaAgent().didOpenData(name, data);
    return data;
  }

  @Override
  public ValueDataBinding openValueData(Value name) {
    final MetaValueData data = new MetaValueData(this, this.store.openValueData(name));
    this.metaAgent().didOpenData(name, data);
    return data;
  }

  @Override
  public long dataSize() {
    // Size figures pass straight through from the wrapped store.
    return this.store.dataSize();
  }

  @Override
  public long treeCount() {
    return this.store.treeCount();
  }

  @Override
  public long leafCount() {
    return this.store.leafCount();
  }

  @Override
  public long commitCount() {
    return this.store.commitCount();
  }

}
