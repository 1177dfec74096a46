// Stand-in for the host framework: converts objects of a type to and from structured values.
package swim.structure;

public abstract class Form<T> {

  /**
   * The attribute that heads each molded value, or null when there is none.
   */
  public String tag() {
    return null;
  }

  public abstract Class<?> type();

  public abstract Item mold(T object);

  public abstract T cast(Item item);

}
