// Stand-in for the host framework: a plain value; lookups answer absent, never null.
package swim.structure;

import java.util.Collections;
import java.util.Iterator;

public abstract class Value extends Item implements Iterable<Item> {

  Value() {
    // sealed to this package
  }

  @Override
  public Value toValue() {
    return this;
  }

  public boolean isDefined() {
    return true;
  }

  public Value getAttr(String key) {
    return absent();
  }

  /**
   * The value of the leading attribute when it has this tag; absent otherwise.
   */
  public Value header(String tag) {
    return absent();
  }

  public String stringValue() {
    return this.stringValue(null);
  }

  public String stringValue(String orElse) {
    return orElse;
  }

  public long longValue(long orElse) {
    return orElse;
  }

  public int intValue(int orElse) {
    return (int) this.longValue(orElse);
  }

  public double doubleValue(double orElse) {
    return orElse;
  }

  public boolean booleanValue(boolean orElse) {
    return orElse;
  }

  public <T> T coerce(Form<T> form) {
    return form.cast(this);
  }

  @Override
  public Iterator<Item> iterator() {
    return Collections.emptyIterator();
  }

  public static Value extant() {
    return Extant.EXTANT;
  }

  public static Value absent() {
    return Extant.ABSENT;
  }

}
