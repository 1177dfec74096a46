/*
 * Holds one log call or failure in final fields and turns it into a structure through
 * LogEntryForm. The static factories stamp the current wall-clock time and choose the level tag.
 * The one-argument factories leave the node and lane URIs empty, and the form then omits them. The
 * three-argument factories carry the node and lane that logged.
 */
package nstream.reflect.model;

import swim.structure.Form;
import swim.structure.Kind;
import swim.structure.Text;
import swim.structure.Value;
import swim.uri.Uri;

/**
 * One log call or failure: its level, when it was made, the node and lane it came from (empty for
 * tiers above them) and its message.
 */
public class LogEntry {

  /**
   * Written as the record's attribute; LogEntryForm only casts back the six tags trace, debug,
   * info, warn, error and fail.
   */
  final String tag;
  /**
   * Milliseconds since the epoch, taken from System.currentTimeMillis in create.
   */
  final long time;
  final Uri nodeUri;
  final Uri laneUri;
  final Value message;

  public LogEntry(String tag, long time, Uri nodeUri, Uri laneUri, Value message) {
    this.tag = tag;
    this.time = time;
    this.nodeUri = nodeUri;
    this.laneUri = laneUri;
    this.message = message;
  }

  public final String tag() {
    return this.tag;
  }

  public final Uri nodeUri() {
    return this.nodeUri;
  }

  public final Value message() {
    return this.message;
  }

  public Value toValue() {
    // Molds through form(), so an empty node or lane URI leaves its slot out of the record.
    return LogEntry.form().mold(this).toValue();
  }

  /**
   * A message that is not already a value is kept as its text.
   */
  static LogEntry create(String tag, Uri nodeUri, Uri laneUri, Object message) {
    // For example, the string hello becomes the text hello, and a null message becomes the text
    // null through String.valueOf.
    final Value value = message instanceof Value ? (Value) message : Text.from(String.valueOf(message));
    return new LogEntry(tag, System.currentTimeMillis(), nodeUri, laneUri, value);
  }

  public static LogEntry trace(Object message) {
    return create("trace", Uri.empty(), Uri.empty(), message);
  }

  public static LogEntry debug(Object message) {
    return create("debug", Uri.empty(), Uri.empty(), message);
  }

  public static LogEntry info(Object message) {
    return create("info", Uri.empty(), Uri.empty(), message);
  }

  public static LogEntry warn(Object message) {
    return create("warn", Uri.empty(), Uri.empty(), message);
  }

  public static LogEntry error(Object message) {
    return create("error", Uri.empty(), Uri.empty(), message);
  }

  /**
   * A failure is kept as its error's text.
   */
  public static LogEntry fail(Throwable error) {
    // As in the tests, an IllegalStateException with the message boom is kept as the text
    // java.lang.IllegalStateException: boom.
    return create("fail", Uri.empty(), Uri.empty(), error.toString());
  }

  public static LogEntry trace(Uri nodeUri, Uri laneUri, Object message) {
    return create("trace", nodeUri, laneUri, message);
  }

  public static LogEntry debug(Uri nodeUri, Uri laneUri, Object message) {
    return create("debug", nodeUri, laneUri, message);
  }

  public static LogEntry info(Uri nodeUri, Uri laneUri, Object message) {
    return create("info", nodeUri, laneUri, message);
  }

  public static LogEntry warn(Uri nodeUri, Uri laneUri, Object message) {
    return create("warn", nodeUri, laneUri, message);
  }

  public static LogEntry error(Uri nodeUri, Uri laneUri, Object message) {
    return create("error", nodeUri, laneUri, message);
  }

  public static LogEntry fail(Uri nodeUri, Uri laneUri, Throwable error) {
    return create("fail", nodeUri, laneUri, error.toString());
  }

  private static Form<LogEntry> form;

  @Kind
  public static Form<LogEntry> form() {
    // Built on the first call and returned on every later one.
    if (form == null) {
      form = new LogEntryForm();
    }
    return form;
  }

}
