/*
 * Adapts an iterator of lane bindings keyed by URI into entries that pair each URI with a
 * LaneInfo, which is built from the binding on every call to next.
 */
package nstream.reflect.model;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.Map;

import swim.system.LaneBinding;
import swim.uri.Uri;

final class LaneBindingInfoIterator implements Iterator<Map.Entry<Uri, LaneInfo>> {

  final Iterator<Map.Entry<Uri, LaneBinding>> laneBindings;

  LaneBindingInfoIterator(Iterator<Map.Entry<Uri, LaneBinding>> laneBindings) {
    this.laneBindings = laneBindings;
  }

  @Override
  public boolean hasNext() {
    return this.laneBindings.hasNext();
  }

  @Override
  public Map.Entry<Uri, LaneInfo> next() {
    final Map.Entry<Uri, LaneBinding> entry = this.laneBindings.next();
    final Uri laneUri = entry.getKey();
    final LaneBinding laneBinding = entry.getValue();
    final LaneInfo laneInfo = LaneInfo.from(laneBinding);
    // The entry is immutable and remove is unsupported, so callers cannot change the underlying
    // bindings through this view.
    return new AbstractMap.SimpleImmutableEntry<Uri, LaneInfo>(laneUri, laneInfo);
  }

  @Override
  public void remove() {
    throw new UnsupportedOperationException();
  }

}
