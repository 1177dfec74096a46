// Stand-in for the host framework: a lane that an agent opens.
package swim.api;

public interface Lane {
}
