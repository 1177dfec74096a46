// Stand-in for the host framework: names the edge being opened.
package swim.system;

public final class EdgeAddress {

  final String edgeName;

  public EdgeAddress(String edgeName) {
    this.edgeName = edgeName;
  }

}
