// Stand-in for the host framework: an edge, the router at the top of the tiers, holding its meshes.
package swim.system;

import java.util.Map;
import swim.uri.Uri;

public interface EdgeBinding extends TierBinding {

  void setEdgeContext(EdgeContext edgeContext);

  Map<Uri, MeshBinding> meshes();

  MeshBinding getMesh(Uri meshUri);

  /**
   * The edge's network: the first mesh opened in it.
   */
  MeshBinding network();

  /**
   * Passes the mesh through the edge's context, and keeps and opens what comes back.
   */
  MeshBinding openMesh(MeshBinding mesh);

  /**
   * Routes the link to the lane it names.
   */
  void openUplink(LinkBinding link);

  /**
   * Routes the message to the lane it names.
   */
  void pushUp(Push<?> push);

}
