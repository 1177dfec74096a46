// Stand-in for the host framework: a keyed member of a record, an attribute or a slot.
package swim.structure;

import java.util.Objects;

public final class Field extends Item {

  final boolean isAttr;
  final Value key;
  final Value value;

  Field(boolean isAttr, Value key, Value value) {
    this.isAttr = isAttr;
    this.key = key;
    this.value = value;
  }

  public boolean isAttr() {
    return this.isAttr;
  }

  @Override
  public Value key() {
    return this.key;
  }

  @Override
  public Value toValue() {
    return this.value;
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof Field && this.isAttr == ((Field) other).isAttr
        && this.key.equals(((Field) other).key) && this.value.equals(((Field) other).value);
  }

  @Override
  public int hashCode() {
    return Objects.hash(this.isAttr, this.key, this.value);
  }

}
