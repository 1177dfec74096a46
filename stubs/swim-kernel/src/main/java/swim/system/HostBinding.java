// Stand-in for the host framework: a host, holding its nodes by URI, with its role and connection flags.
package swim.system;

import swim.uri.Uri;

public interface HostBinding extends TierBinding {

  HostContext hostContext();

  void setHostContext(HostContext hostContext);

  default HostBinding hostWrapper() {
    final HostContext hostContext = this.hostContext();
    return hostContext instanceof HostBinding ? ((HostBinding) hostContext).hostWrapper() : this;
  }

  default <T> T unwrapHost(Class<T> hostClass) {
    return hostClass.isInstance(this) ? hostClass.cast(this) : null;
  }

  Uri hostUri();

  boolean isRemote();

  boolean isConnected();

  boolean isPrimary();

  boolean isReplica();

  boolean isMaster();

  boolean isSlave();

  void didBecomeMaster();

  void didBecomeSlave();

  void didConnect();

  void didDisconnect();

  NodeBinding getNode(Uri nodeUri);

  NodeBinding openNode(NodeBinding node);

}
