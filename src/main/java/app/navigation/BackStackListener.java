package app.navigation;

/**
 * Listener of back stack changes (no members).
 */
public interface BackStackListener {
}
