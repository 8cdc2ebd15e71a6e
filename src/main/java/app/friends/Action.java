package app.friends;

/**
 * Reducer of a FriendsCallback state: current state (may be null) to next state.
 */
public interface Action<T> {
    Object invoke(Object state);
}
