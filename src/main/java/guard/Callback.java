/*
 * Takes one untyped value and returns one untyped result.
 */
package guard;

public interface Callback {
    Object apply(Object o);
}
