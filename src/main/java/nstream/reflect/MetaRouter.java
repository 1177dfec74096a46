package nstream.reflect;

import nstream.reflect.agent.MetaGlobalAgent;
import nstream.reflect.model.ProcessStats;
import nstream.reflect.model.StoreStats;
import nstream.reflect.model.SystemStats;

/**
 * A meta cell that routes to others: edge, mesh, part or host. It keeps its store's stats and
 * reports the process and system stats of the machine it runs on.
 */
public interface MetaRouter extends MetaCell {

  /**
   * Routers nest only under routers. The top one has no parent, which bubbling checks for.
   */
  @Override
  MetaRouter metaParent();

  @Override
  MetaGlobalAgent metaAgent();

  StoreStats storeStats();

  ProcessStats processStats();

  SystemStats systemStats();

}
