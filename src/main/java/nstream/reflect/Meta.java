/*
 * Shared contract for a wrapped element's meta parent, meta agent and link statistics.
 */
package nstream.reflect;

import nstream.reflect.agent.MetaAgent;
import nstream.reflect.model.LinkStats;

public interface Meta {

  Meta metaParent();

  MetaAgent metaAgent();

  LinkStats linkStats();

}
