/*
 * A two-case result type: Success carries a value and Failure an error. Each case compares by its
 * one field, so a Success never equals a Failure, even when both hold the same object.
 */
package app.friends;

import java.util.Objects;

/**
 * Outcome of an operation: Success with a value or Failure with an error.
 */
public abstract class Result<T, E> {
    public final T getOrNull() {
        // Null comes back for a Failure and also for a Success that holds null, so null alone does
        // not tell the two cases apart.
        return this instanceof Success ? ((Success<T, E>) this).value : null;
    }

    public static final class Success<T, E> extends Result<T, E> {
        public final T value;

        public Success(T value) {
            this.value = value;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof Success && Objects.equals(value, ((Success<?, ?>) other).value);
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(value);
        }

        @Override
        public String toString() {
            return "Success(value=" + value + ")";
        }
    }

    public static final class Failure<T, E> extends Result<T, E> {
        public final E exception;

        public Failure(E exception) {
            this.exception = exception;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof Failure && Objects.equals(exception, ((Failure<?, ?>) other).exception);
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(exception);
        }

        @Override
        public String toString() {
            return "Failure(exception=" + exception + ")";
        }
    }
}
