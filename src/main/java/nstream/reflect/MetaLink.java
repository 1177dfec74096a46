/*
 * Meta view of a link, with a meta cell as parent and a link-level agent.
 */
package nstream.reflect;

import nstream.reflect.agent.MetaLinkAgent;

public interface MetaLink extends Meta {

  @Override
  MetaCell metaParent();

  @Override
  MetaLinkAgent metaAgent();

}
