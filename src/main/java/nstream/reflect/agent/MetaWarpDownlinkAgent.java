package nstream.reflect.agent;

import nstream.reflect.MetaWarpDownlink;

/**
 * Agent for a meta warp downlink; it only holds the meta object it was built with and returns it
 * from meta().
 */
public class MetaWarpDownlinkAgent extends MetaLinkAgent {

  final MetaWarpDownlink meta;

  /**
   * Keeps the narrowed meta type, so meta() needs no cast.
   */
  public MetaWarpDownlinkAgent(MetaWarpDownlink meta) {
    this.meta = meta;
  }

  @Override
  public MetaWarpDownlink meta() {
    return this.meta;
  }

}
