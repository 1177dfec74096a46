/*
 * Immutable snapshot of one host: its URI, its flags for remote and connected, primary and
 * replica, and master and slave, and optional nested link and process statistics. It is built
 * directly or by HostStatsForm.cast. toValue molds it through the lazily created shared form.
 */
package nstream.reflect.model;

import swim.structure.Form;
import swim.structure.Kind;
import swim.structure.Value;
import swim.uri.Uri;

public class HostStats {

  final Uri hostUri;
  final boolean isRemote;
  final boolean isConnected;
  final boolean isPrimary;
  final boolean isReplica;
  final boolean isMaster;
  final boolean isSlave;

  /**
   * Either field may be null; HostStatsForm.mold then leaves out that part's slots.
   */
  final LinkStats linkStats;
  final ProcessStats processStats;

  public HostStats(Uri hostUri, boolean isRemote, boolean isConnected, boolean isPrimary, boolean isReplica,
                   boolean isMaster, boolean isSlave, LinkStats linkStats, ProcessStats processStats) {
    this.hostUri = hostUri;
    this.isRemote = isRemote;
    this.isConnected = isConnected;
    this.isPrimary = isPrimary;
    this.isReplica = isReplica;
    this.isMaster = isMaster;
    this.isSlave = isSlave;
    this.linkStats = linkStats;
    this.processStats = processStats;
  }

  public final Uri hostUri() {
    return this.hostUri;
  }

  public final boolean isRemote() {
    return this.isRemote;
  }

  public final boolean isConnected() {
    return this.isConnected;
  }

  public final boolean isPrimary() {
    return this.isPrimary;
  }

  public final boolean isReplica() {
    return this.isReplica;
  }

  public final boolean isMaster() {
    return this.isMaster;
  }

  public final boolean isSlave() {
    return this.isSlave;
  }

  public final LinkStats linkStats() {
    return this.linkStats;
  }

  public final ProcessStats processStats() {
    return this.processStats;
  }

  /**
   * Returns a record tagged host whose slots combine the flags with the link and process
   * statistics.
   */
  public Value toValue() {
    return HostStats.form().mold(this).toValue();
  }

  /**
   * Built lazily without synchronization, so concurrent first calls may create separate forms that
   * behave the same.
   */
  private static Form<HostStats> form;

  @Kind
  public static Form<HostStats> form() {
    if (form == null) {
      form = new HostStatsForm();
    }
    return form;
  }

}
