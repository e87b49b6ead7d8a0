/*
 * Immutable name and text pair; clone returns an equal but distinct instance.
 */
package io.toro.gloop.template;

public record GloopTemplate(String name, String text) {
    @Override
    public GloopTemplate clone() {
        return new GloopTemplate(name, text);
    }
}
