/*
 * Looks up a template by name, failing with a checked not-found exception.
 */
package io.toro.gloop.template;

import io.toro.gloop.exception.GloopServiceNotFoundException;

public interface GloopTemplateResolver {
    GloopTemplate resolveTemplate(String name) throws GloopServiceNotFoundException;
}
