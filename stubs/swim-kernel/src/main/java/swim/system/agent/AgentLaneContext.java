// Stand-in for the host framework: the context that a node gives each of its lanes.
package swim.system.agent;

import swim.system.AbstractTier;
import swim.system.CellContext;
import swim.system.LaneContext;
import swim.uri.Uri;

final class AgentLaneContext extends AbstractTier implements LaneContext {

  final AgentNode node;
  final Uri laneUri;

  AgentLaneContext(AgentNode node, Uri laneUri) {
    this.node = node;
    this.laneUri = laneUri;
  }

  @Override
  protected CellContext cellContext() {
    return this.node;
  }

  @Override
  public Uri nodeUri() {
    return this.node.nodeUri();
  }

  @Override
  public Uri laneUri() {
    return this.laneUri;
  }

}
