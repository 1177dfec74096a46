// Stand-in for the host framework: an ordered record of attributes, slots and plain values.
package swim.structure;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class Record extends Value {

  final List<Item> items;

  Record(List<Item> items) {
    this.items = items;
  }

  public Record attr(String key) {
    return this.attr(key, Value.extant());
  }

  public Record attr(String key, String value) {
    return this.attr(key, Text.from(value));
  }

  public Record attr(String key, Value value) {
    return this.item(new Field(true, Text.from(key), value));
  }

  public Record slot(String key, long value) {
    return this.slot(key, Num.from(value));
  }

  public Record slot(String key, boolean value) {
    return this.slot(key, Bool.from(value));
  }

  public Record slot(String key, Value value) {
    return this.slot(Text.from(key), value);
  }

  public Record slot(Value key, Value value) {
    return this.item(new Field(false, key, value));
  }

  public Record item(Item item) {
    this.items.add(item);
    return this;
  }

  public Record addAll(Record record) {
    this.items.addAll(record.items);
    return this;
  }

  /**
   * Leaves the record mutable in this stub; committing a swim Record makes it immutable.
   */
  public Record commit() {
    return this;
  }

  public int size() {
    return this.items.size();
  }

  @Override
  public Value get(String key) {
    for (Item item : this.items) {
      if (item instanceof Field && key.equals(item.key().stringValue())) {
        return item.toValue();
      }
    }
    return Value.absent();
  }

  @Override
  public Value getAttr(String key) {
    for (Item item : this.items) {
      if (item instanceof Field && ((Field) item).isAttr && key.equals(item.key().stringValue())) {
        return item.toValue();
      }
    }
    return Value.absent();
  }

  @Override
  public Value header(String tag) {
    final Item head = this.items.isEmpty() ? null : this.items.get(0);
    if (head instanceof Field && ((Field) head).isAttr && tag.equals(head.key().stringValue())) {
      return head.toValue();
    }
    return Value.absent();
  }

  @Override
  public Iterator<Item> iterator() {
    return this.items.iterator();
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof Record && this.items.equals(((Record) other).items);
  }

  @Override
  public int hashCode() {
    return this.items.hashCode();
  }

  public static Record create() {
    return new Record(new ArrayList<Item>());
  }

  public static Record create(int initialSize) {
    return new Record(new ArrayList<Item>(initialSize));
  }

}
