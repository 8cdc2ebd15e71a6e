/*
 * Closed set of a friend's online states: the singleton NoSession, or LastSeen carrying a
 * timestamp value. LastSeen compares by that value, and NoSession compares by identity.
 */
package app.id.sdk.model.status;

/**
 * Online state of a friend: NoSession = online now, LastSeen = offline since a time.
 */
public abstract class Session {
    public static final class NoSession extends Session {
        public static final NoSession INSTANCE = new NoSession();

        /**
         * The private constructor keeps INSTANCE the only NoSession, so the identity check that
         * Object.equals performs is enough.
         */
        private NoSession() {
        }

        @Override
        public String toString() {
            return "NoSession";
        }
    }

    public static final class LastSeen extends Session {
        public final long at;

        public LastSeen(long at) {
            this.at = at;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof LastSeen && ((LastSeen) other).at == at;
        }

        @Override
        public int hashCode() {
            return Long.hashCode(at);
        }

        @Override
        public String toString() {
            return "LastSeen(at=" + at + ")";
        }
    }
}
