// Stand-in for the host framework: the extant value, and the absent one, the only undefined value.
package swim.structure;

final class Extant extends Value {

  final boolean isDefined;

  private Extant(boolean isDefined) {
    this.isDefined = isDefined;
  }

  @Override
  public boolean isDefined() {
    return this.isDefined;
  }

  static final Extant EXTANT = new Extant(true);
  static final Extant ABSENT = new Extant(false);

}
