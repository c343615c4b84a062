package bellano.mail;

/**
 * Marker interface for mail objects that are built up
 * through their modification methods.
 */
public interface Composable {
}
