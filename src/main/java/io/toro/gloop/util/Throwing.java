/*
 * Adapts functions that throw checked exceptions to java.util.function.Function by wrapping any
 * Exception in a RuntimeException.
 */
package io.toro.gloop.util;

import java.util.function.Function;

public class Throwing {
    public interface ThrowingFunction<T, R> {
        R apply(T t) throws Exception;
    }

    public static <T, R> Function<T, R> rethrow(ThrowingFunction<T, R> function) {
        return t -> {
            try {
                return function.apply(t);
            } catch (Exception e) {
                // The original exception stays reachable through getCause.
                throw new RuntimeException(e);
            }
        };
    }
}
