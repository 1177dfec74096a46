// Stand-in for the host framework: a boolean value.
package swim.structure;

public final class Bool extends Value {

  final boolean value;

  private Bool(boolean value) {
    this.value = value;
  }

  @Override
  public boolean booleanValue(boolean orElse) {
    return this.value;
  }

  @Override
  public String stringValue(String orElse) {
    return Boolean.toString(this.value);
  }

  public static Bool from(boolean value) {
    return value ? TRUE : FALSE;
  }

  static final Bool TRUE = new Bool(true);
  static final Bool FALSE = new Bool(false);

}
