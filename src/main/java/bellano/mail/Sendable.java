package bellano.mail;

/**
 * Marker interface for objects that can be sent as email messages.
 */
public interface Sendable {
}
