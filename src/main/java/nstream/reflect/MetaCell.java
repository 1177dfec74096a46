/*
 * Narrows Meta to cell contexts, typing parent and agent as cell-level and adding data statistics.
 */
package nstream.reflect;

import nstream.reflect.agent.MetaCellAgent;
import nstream.reflect.model.DataStats;

import swim.system.CellContext;

public interface MetaCell extends Meta, CellContext {

  @Override
  MetaCell metaParent();

  @Override
  MetaCellAgent metaAgent();

  DataStats dataStats();

}
