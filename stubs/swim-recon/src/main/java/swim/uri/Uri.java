// Stand-in for the host framework: a URI with a scheme and a path of percent-decoded segments.
package swim.uri;

import swim.structure.Form;
import swim.structure.Item;
import swim.structure.Text;
import swim.structure.Value;

public final class Uri {

  final String string;
  final String schemeName;
  final UriPath path;

  Uri(String string, String schemeName, UriPath path) {
    this.string = string;
    this.schemeName = schemeName;
    this.path = path;
  }

  /**
   * The scheme name, or null when the URI has none.
   */
  public String schemeName() {
    return this.schemeName;
  }

  public UriPath path() {
    return this.path;
  }

  public boolean isDefined() {
    return !this.string.isEmpty();
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof Uri && this.string.equals(((Uri) other).string);
  }

  @Override
  public int hashCode() {
    return this.string.hashCode();
  }

  @Override
  public String toString() {
    return this.string;
  }

  public static Uri empty() {
    return EMPTY;
  }

  /**
   * Everything after the scheme, including any authority, query or fragment, is split into path
   * segments. The framework's Uri parses those into parts of their own.
   */
  public static Uri parse(String string) {
    final int colon = string.indexOf(':');
    if (colon > 0 && string.substring(0, colon).matches("[A-Za-z][A-Za-z0-9+.-]*")) {
      return new Uri(string, string.substring(0, colon), UriPath.parse(string.substring(colon + 1)));
    }
    return new Uri(string, null, UriPath.parse(string));
  }

  public static Form<Uri> form() {
    return FORM;
  }

  static final Uri EMPTY = new Uri("", null, UriPath.parse(""));

  static final Form<Uri> FORM = new Form<Uri>() {
    @Override
    public Class<?> type() {
      return Uri.class;
    }

    @Override
    public Item mold(Uri uri) {
      return uri != null ? Text.from(uri.toString()) : Item.extant();
    }

    @Override
    public Uri cast(Item item) {
      final String string = item.toValue().stringValue(null);
      return string != null ? Uri.parse(string) : Uri.empty();
    }
  };

}
