/*
 * Ties wrapped store data to its meta store, owning meta cell and cell agent.
 */
package nstream.reflect;

import nstream.reflect.agent.MetaCellAgent;

public interface MetaData {

  MetaStore metaStore();

  MetaCell metaParent();

  MetaCellAgent metaAgent();

}
