/*
 * Resolves dotted template names to parsed templates read from ".gtpl" classpath resources,
 * caching each parsed result. The name "a.b" becomes the key "a/b.gtpl", which serves both as the
 * cache key and as the resource name that the path provider turns back into a file path for
 * LastModifiedCache. Both return paths hand out a clone of the cached template.
 */
package io.toro.gloop.template;

import com.github.benmanes.caffeine.cache.Cache;
import com.github.benmanes.caffeine.cache.Caffeine;

import io.toro.gloop.exception.GloopServiceNotFoundException;
import io.toro.gloop.resolver.GloopClassLoader;
import io.toro.gloop.resolver.LastModifiedCache;
import io.toro.gloop.util.Throwing;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Objects;
import java.util.function.Function;

import org.apache.commons.io.IOUtils;

public class ClasspathGloopTemplateResolver implements GloopTemplateResolver {
    private final GloopClassLoader gloopClassLoader;
    private final Cache<String, GloopTemplate> cache;

    public ClasspathGloopTemplateResolver(GloopClassLoader gloopClassLoader) {
        super();
        this.gloopClassLoader = Objects.requireNonNull(gloopClassLoader, "null gloopClassLoader");
        // Maps a cache key to the file path of its classpath resource, or null if there is none
        Function<String, Path> pathProvider = Throwing.rethrow(name -> {
            final URL url = getUrl(name);
            if (url != null) {
                return Paths.get(url.toURI());
            }
            return null;
        });
        // Caffeine caps the cache at 10,000 entries, and soft values let the garbage collector
        // drop templates under memory pressure.
        this.cache = new LastModifiedCache<>(
                pathProvider,
                Caffeine.newBuilder()
                        .maximumSize(10_000)
                        .softValues()
        );
    }

    @Override
    public GloopTemplate resolveTemplate(String name) throws GloopServiceNotFoundException {
        final String key = name.replace(".", "/") + ".gtpl";
        final GloopTemplate cached = cache.getIfPresent(key);
        if (cached != null) {
            return cached.clone();
        } else {
            // On a miss the resource is located and read again; loadFileText repeats the
            // dot-to-slash conversion, so it reads the same resource the key names.
            final String text = loadFileText(name);

            if (text == null) {
                throw new GloopServiceNotFoundException("Template with name " + name + " not found");
            }

            final GloopTemplate template = TemplateMarshaller.unmarshall(name, text);
            // The parsed template is cached before cloning, so the next lookup for this key can
            // skip parsing.
            cache.put(key, template);
            return template.clone();
        }
    }


    private URL getUrl(String nameWithExtension) {
        return gloopClassLoader.getUnderlyingLoader().getResource(nameWithExtension);
    }

    private String loadFileText(String name) {
        try {
            // Because name is reassigned here, the error message below shows the slash form, such
            // as "a/b".
            name = name.replace(".", "/");

            final URL url = getUrl(name + ".gtpl");

            if (url == null) return null;

            return IOUtils.toString(
                    url,
                    StandardCharsets.UTF_8
            );
        } catch (IOException e) {
            // A read failure surfaces as an unchecked exception, unlike a missing resource, which
            // returns null.
            throw new RuntimeException("Unable to load gloop template '" + name + "'", e);
        }

    }

}
