package nstream.reflect.agent;

import nstream.reflect.MetaNode;

/**
 * Agent of a node; its lanes' link and data stats bubble into it, and on to its host's agent.
 */
public class MetaNodeAgent extends MetaCellAgent {

  final MetaNode meta;

  /**
   * Holds only its meta. All stats handling comes from MetaCellAgent.
   */
  public MetaNodeAgent(MetaNode meta) {
    this.meta = meta;
  }

  @Override
  public MetaNode meta() {
    return this.meta;
  }

}
