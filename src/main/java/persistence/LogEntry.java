/*
 * A name and value pair; as a record it compares by both fields, so equal pairs collapse in a set.
 */
package persistence;

public record LogEntry(String name, String value) {
}
