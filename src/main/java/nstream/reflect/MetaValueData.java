/*
 * Wraps a value data binding so that every change also notifies the owning store's cell agent.
 * Parent and agent lookups are delegated to the store.
 */
package nstream.reflect;

import nstream.reflect.agent.MetaCellAgent;

import swim.store.ValueDataBinding;
import swim.store.ValueDataProxy;

public final class MetaValueData extends ValueDataProxy implements MetaData {

  final MetaStore store;

  public MetaValueData(MetaStore store, ValueDataBinding dataBinding) {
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
    // The agent's throttled stats update runs before the proxied binding handles the change.
    this.metaAgent().dataDidChange();
    super.didChange();
  }

}
