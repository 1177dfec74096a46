// Stand-in for the host framework: an immutable map; updated returns a new map.
package swim.collections;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class HashTrieMap<K, V> {

  final Map<K, V> map;

  HashTrieMap(Map<K, V> map) {
    this.map = map;
  }

  public V get(Object key) {
    return this.map.get(key);
  }

  /**
   * Copies every entry per update; the framework's trie copies one path.
   */
  public HashTrieMap<K, V> updated(K key, V value) {
    final Map<K, V> map = new LinkedHashMap<K, V>(this.map);
    map.put(key, value);
    return new HashTrieMap<K, V>(map);
  }

  public Collection<V> values() {
    return Collections.unmodifiableCollection(this.map.values());
  }

  public static <K, V> HashTrieMap<K, V> empty() {
    return new HashTrieMap<K, V>(Collections.emptyMap());
  }

}
