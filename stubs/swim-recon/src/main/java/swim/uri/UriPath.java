// Stand-in for the host framework: a URI path as a list of segments, "/" standing for each separator.
package swim.uri;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class UriPath {

  final List<String> segments;

  UriPath(List<String> segments) {
    this.segments = segments;
  }

  public boolean isEmpty() {
    return this.segments.isEmpty();
  }

  /**
   * Absolute when the path starts with a separator.
   */
  public boolean isAbsolute() {
    return !this.segments.isEmpty() && "/".equals(this.segments.get(0));
  }

  /**
   * The first segment, decoded; null when the path is empty.
   */
  public String head() {
    return this.segments.isEmpty() ? null : this.segments.get(0);
  }

  public UriPath tail() {
    return this.segments.isEmpty() ? this : new UriPath(this.segments.subList(1, this.segments.size()));
  }

  static UriPath parse(String path) {
    final List<String> segments = new ArrayList<String>();
    int start = 0;
    for (int i = 0; i <= path.length(); i += 1) {
      if (i == path.length() || path.charAt(i) == '/') {
        if (i > start) {
          segments.add(URLDecoder.decode(path.substring(start, i).replace("+", "%2B"), StandardCharsets.UTF_8));
        }
        if (i < path.length()) {
          segments.add("/");
        }
        start = i + 1;
      }
    }
    return new UriPath(segments);
  }

}
