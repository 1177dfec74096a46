// Stand-in for the host framework: a member of a record, either a field or a plain value.
package swim.structure;

import swim.recon.Recon;

public abstract class Item {

  Item() {
    // sealed to this package
  }

  public abstract Value toValue();

  /**
   * The key of a field; a plain value has none.
   */
  public Value key() {
    return Value.absent();
  }

  /**
   * The value of the first field with this key; absent when there is none.
   */
  public Value get(String key) {
    return Value.absent();
  }

  @Override
  public String toString() {
    return Recon.toString(this);
  }

  public static Value extant() {
    return Value.extant();
  }

}
