/*
 * Wraps list data so that each change notifies the owning cell's agent before the wrapped data
 * handles it. The parent and the agent are both taken from the meta store that created the
 * wrapper.
 */
package nstream.reflect;

import nstream.reflect.agent.MetaCellAgent;

import swim.store.ListDataBinding;
import swim.store.ListDataProxy;

public final class MetaListData extends ListDataProxy implements MetaData {
  final MetaStore store;

  public MetaListData(MetaStore store, ListDataBinding dataBinding) {
    super(dataBinding);
    this.store = store;
  }

  @Override
  public MetaStore metaStore() {
    return this.store;
  }

  @Override
  public MetaCell metaParent() {
    return this.store.metaParent();
  }

  @Override
  public MetaCellAgent metaAgent() {
    return this.store.metaAgent();
  }

  @Override
  public void didChange() {
    this.metaAgent().dataDidChange();
    super.didChange();
  }
}
