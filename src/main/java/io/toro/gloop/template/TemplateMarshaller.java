/*
 * Builds a GloopTemplate from a name and its raw text, unchanged.
 */
package io.toro.gloop.template;

public class TemplateMarshaller {
    public static GloopTemplate unmarshall(String name, String text) {
        return new GloopTemplate(name, text);
    }
}
