/*
 * Tests ClasspathGloopTemplateResolver against a temporary folder served through a URLClassLoader.
 * It checks that a null loader is rejected, that a dotted name resolves to a .gtpl file and that
 * each lookup returns a new instance. It also checks not-found errors and that new content appears
 * only after the file's modification time changes.
 */
package io.toro.gloop.template;

import static org.junit.Assert.*;

import io.toro.gloop.exception.GloopServiceNotFoundException;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ClasspathGloopTemplateResolverTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void resolvesTemplates() throws Exception {
        assertEquals("null gloopClassLoader", assertThrows(NullPointerException.class, () -> new ClasspathGloopTemplateResolver(null)).getMessage());
        // Name a.b resolves to a/b.gtpl under the classpath root.
        final File file = new File(folder.newFolder("a"), "b.gtpl");
        Files.writeString(file.toPath(), "old");
        final ClassLoader loader = new URLClassLoader(new URL[]{folder.getRoot().toURI().toURL()});
        final GloopTemplateResolver resolver = new ClasspathGloopTemplateResolver(() -> loader);
        assertEquals("old", resolver.resolveTemplate("a.b").text());
        // Each lookup yields a distinct object, even for the same name.
        assertNotSame(resolver.resolveTemplate("a.b"), resolver.resolveTemplate("a.b"));
        assertThrows(GloopServiceNotFoundException.class, () -> resolver.resolveTemplate("a.c"));
        final long time = file.lastModified();
        Files.writeString(file.toPath(), "new");
        // Restoring the old time hides the content change, so the old text is still expected.
        file.setLastModified(time);
        assertEquals("old", resolver.resolveTemplate("a.b").text());
        // Moving the time five seconds ahead makes the resolver return the rewritten text.
        file.setLastModified(time + 5000);
        assertEquals("new", resolver.resolveTemplate("a.b").text());
    }
}
