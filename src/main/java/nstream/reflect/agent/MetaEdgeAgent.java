/*
 * Global agent for an edge. It identifies itself by a fixed key, a record with a single edge
 * attribute, shared by every instance.
 */
package nstream.reflect.agent;

import nstream.reflect.MetaEdge;

import swim.structure.Record;
import swim.structure.Value;

public class MetaEdgeAgent extends MetaGlobalAgent {

  final MetaEdge meta;

  public MetaEdgeAgent(MetaEdge meta) {
    this.meta = meta;
  }

  @Override
  public MetaEdge meta() {
    return this.meta;
  }

  @Override
  public Value globalKey() {
    return GLOBAL_KEY;
  }

  static final Value GLOBAL_KEY = Record.create(1).attr("edge").commit();

}
