package nstream.reflect.agent;

import nstream.reflect.MetaLink;

/**
 * Agent for a meta link; its stats and logs bubble to the agent of the cell that holds the link.
 */
public abstract class MetaLinkAgent extends MetaAgent {

  /**
   * Narrowed so that each subclass returns its own meta link type.
   */
  @Override
  public abstract MetaLink meta();

}
