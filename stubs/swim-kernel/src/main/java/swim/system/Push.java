// Stand-in for the host framework: carries a message through the tiers.
package swim.system;

public final class Push<M> {

  final M message;

  public Push(M message) {
    this.message = message;
  }

  public M message() {
    return this.message;
  }

}
