/*
 * Wraps a MetaWarpUplink so that this agent returns it from its overridden meta() accessor.
 */
package nstream.reflect.agent;

import nstream.reflect.MetaWarpUplink;

public class MetaWarpUplinkAgent extends MetaLinkAgent {

  final MetaWarpUplink meta;

  public MetaWarpUplinkAgent(MetaWarpUplink meta) {
    this.meta = meta;
  }

  @Override
  public MetaWarpUplink meta() {
    return this.meta;
  }
}
