// Stand-in for the host framework: an immutable sequence, built through a Builder.
package swim.collections;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import swim.util.Builder;

public final class FingerTrieSeq<T> implements Iterable<T> {

  final List<T> items;

  FingerTrieSeq(List<T> items) {
    this.items = items;
  }

  @Override
  public Iterator<T> iterator() {
    return this.items.iterator();
  }

  public static <T> Builder<T, FingerTrieSeq<T>> builder() {
    final List<T> items = new ArrayList<T>();
    return new Builder<T, FingerTrieSeq<T>>() {
      @Override
      public boolean add(T input) {
        return items.add(input);
      }

      @Override
      public FingerTrieSeq<T> bind() {
        return new FingerTrieSeq<T>(List.copyOf(items));
      }
    };
  }

}
