/*
 * Wraps a topic name; as a record it compares by name, so it works as a map key.
 */
package model;

public record TopicName(String name) {
}
