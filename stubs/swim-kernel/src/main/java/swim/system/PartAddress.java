// Stand-in for the host framework: names the part being opened.
package swim.system;

import swim.structure.Value;

public final class PartAddress {

  final Value partKey;

  public PartAddress(Value partKey) {
    this.partKey = partKey;
  }

}
