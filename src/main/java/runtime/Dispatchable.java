/*
 * One piece of work that takes no arguments and returns an untyped result.
 */
package runtime;

public interface Dispatchable {
    Object dispatch();
}
