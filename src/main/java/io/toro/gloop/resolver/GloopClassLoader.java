/*
 * Single-method interface that exposes a ClassLoader, so a lambda can supply one.
 */
package io.toro.gloop.resolver;

public interface GloopClassLoader {
    ClassLoader getUnderlyingLoader();
}
