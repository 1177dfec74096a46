/*
 * Converts HostStats to and from a record whose host attribute holds the URI, followed by flag
 * slots and the merged slots of the link and process statistics. Only true flags are written, and
 * cast fills in absent flags with defaults that reverse this.
 */
package nstream.reflect.model;

import swim.structure.Form;
import swim.structure.Item;
import swim.structure.Record;
import swim.structure.Text;
import swim.structure.Value;
import swim.uri.Uri;

final class HostStatsForm extends Form<HostStats> {

  @Override
  public String tag() {
    return "host";
  }

  @Override
  public Class<?> type() {
    return HostStats.class;
  }

  @Override
  public Item mold(HostStats stats) {
    if (stats != null) {
      Value header;
      // An undefined URI becomes an extant header, so the host attribute is still present and cast
      // still recognizes the record.
      if (stats.hostUri.isDefined()) {
        header = Text.from(stats.hostUri.toString());
      } else {
        header = Value.extant();
      }

      Record record = Record.create();
      record.attr(this.tag(), header);
      // connected is written only for remote hosts; cast defaults a missing connected to the
      // opposite of remote, so a local host reads back as connected.
      if (stats.isRemote) {
        record.slot("remote", stats.isRemote);
        record.slot("connected", stats.isConnected);
      }
      if (stats.isPrimary) {
        record.slot("primary", stats.isPrimary);
      }
      // Replica is implied by primary, so it is left out when primary is set; cast defaults
      // replica to the primary flag.
      if (stats.isReplica && !stats.isPrimary) {
        record.slot("replica", stats.isReplica);
      }
      if (stats.isMaster) {
        record.slot("master", stats.isMaster);
      }
      if (stats.isSlave) {
        record.slot("slave", stats.isSlave);
      }
      if (stats.linkStats != null) {
        // The nested statistics' slots are merged directly into this record rather than nested
        // under their own slot.
        record.addAll((Record) stats.linkStats.toValue());
      }
      if (stats.processStats != null) {
        record.addAll((Record) stats.processStats.toValue());
      }
      return record;
    } else {
      return Item.extant();
    }
  }

  @Override
  public HostStats cast(Item item) {
    final Value value = item.toValue();
    final Value header = value.getAttr(this.tag());
    if (header.isDefined()) {
      final Uri hostUri = header.coerce(Uri.form());
      final boolean isRemote = value.get("remote").booleanValue(false);
      final boolean isConnected = value.get("connected").booleanValue(!isRemote);
      final boolean isPrimary = value.get("primary").booleanValue(false);
      final boolean isReplica = value.get("replica").booleanValue(isPrimary);
      final boolean isMaster = value.get("master").booleanValue(false);
      final boolean isSlave = value.get("slave").booleanValue(false);
      final LinkStats linkStats = LinkStats.form().cast(value);
      final ProcessStats processStats = ProcessStats.form().cast(value);
      return new HostStats(hostUri, isRemote, isConnected, isPrimary, isReplica, isMaster, isSlave,
          linkStats, processStats);
    } else {
      return null;
    }
  }

}
