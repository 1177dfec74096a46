// Stand-in for the host framework: a string value.
package swim.structure;

public final class Text extends Value {

  final String string;

  Text(String string) {
    this.string = string;
  }

  @Override
  public String stringValue(String orElse) {
    return this.string;
  }

  @Override
  public long longValue(long orElse) {
    try {
      return Long.parseLong(this.string.trim());
    } catch (NumberFormatException error) {
      return orElse;
    }
  }

  @Override
  public double doubleValue(double orElse) {
    try {
      return Double.parseDouble(this.string.trim());
    } catch (NumberFormatException error) {
      return orElse;
    }
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof Text && this.string.equals(((Text) other).string);
  }

  @Override
  public int hashCode() {
    return this.string.hashCode();
  }

  public static Text from(String string) {
    return new Text(string);
  }

}
