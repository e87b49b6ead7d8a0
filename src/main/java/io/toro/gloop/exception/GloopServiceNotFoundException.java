/*
 * Checked exception carrying only a message, declared by template lookup for unknown names.
 */
package io.toro.gloop.exception;

public class GloopServiceNotFoundException extends Exception {
    public GloopServiceNotFoundException(String message) {
        super(message);
    }
}
