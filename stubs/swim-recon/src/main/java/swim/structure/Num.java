// Stand-in for the host framework: a number value, whole or floating.
package swim.structure;

public final class Num extends Value {

  final Number number;

  Num(Number number) {
    this.number = number;
  }

  boolean isWhole() {
    return this.number instanceof Long;
  }

  @Override
  public String stringValue(String orElse) {
    return this.number.toString();
  }

  @Override
  public long longValue(long orElse) {
    return this.number.longValue();
  }

  @Override
  public double doubleValue(double orElse) {
    return this.number.doubleValue();
  }

  @Override
  public boolean equals(Object other) {
    if (!(other instanceof Num)) {
      return false;
    }
    final Num that = (Num) other;
    return this.isWhole() && that.isWhole() ? this.number.equals(that.number)
        : this.number.doubleValue() == that.number.doubleValue();
  }

  @Override
  public int hashCode() {
    return this.isWhole() ? this.number.hashCode() : Double.hashCode(this.number.doubleValue());
  }

  public static Num from(long value) {
    return new Num(value);
  }

  public static Num from(double value) {
    return new Num(value);
  }

}
