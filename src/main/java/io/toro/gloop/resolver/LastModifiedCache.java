/*
 * Wraps a Caffeine cache so that an entry read through getIfPresent is thrown away when the file
 * mapped to its key has a different modification time from the one recorded at put. put stores the
 * file's current time next to the value. getIfPresent compares that stored time with the file's
 * time now and invalidates on a mismatch before it reads. All other Cache methods pass straight to
 * the wrapped cache, so get, putAll and asMap neither record nor check times.
 */
package io.toro.gloop.resolver;

import com.github.benmanes.caffeine.cache.*;
import com.github.benmanes.caffeine.cache.stats.CacheStats;

import java.nio.file.Path;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.function.Function;

// Drops an entry once the last-modified time of its key's file changes
public class LastModifiedCache<K, V> implements Cache<K, V> {
    private final Function<K, Path> pathProvider;
    private final Cache<K, V> cache;
    /**
     * Written only by put; keyed per cache key and holding the file time seen when the value was
     * stored.
     */
    private final Map<Object, Long> lastModifiedTimes = new ConcurrentHashMap<>();

    public LastModifiedCache(Function<K, Path> pathProvider, Caffeine<Object, Object> builder) {
        this.pathProvider = pathProvider;
        this.cache = builder.build();
    }

    @SuppressWarnings("unchecked")
    private long lastModified(Object key) {
        final Path path = pathProvider.apply((K) key);
        // File.lastModified also returns 0 for a missing file, so a null path and an absent file
        // both compare as 0.
        return path == null ? 0L : path.toFile().lastModified();
    }

    @Override
    public V getIfPresent(Object key) {
        // A key never put has no recorded time, and null never equals the boxed long, so such a
        // key is always invalidated first.
        if (!Objects.equals(lastModifiedTimes.get(key), lastModified(key))) {
            cache.invalidate(key);
        }
        return cache.getIfPresent(key);
    }

    @Override
    public void put(K key, V value) {
        // The time is recorded before the value is stored, so a later read compares against the
        // file state at insertion.
        lastModifiedTimes.put(key, lastModified(key));
        cache.put(key, value);
    }

    @Override public V get(K key, Function<? super K, ? extends V> mappingFunction) { return cache.get(key, mappingFunction); }
    @Override public Map<K, V> getAllPresent(Iterable<?> keys) { return cache.getAllPresent(keys); }
    @Override public void putAll(Map<? extends K, ? extends V> map) { cache.putAll(map); }
    @Override public void invalidate(Object key) { cache.invalidate(key); }
    @Override public void invalidateAll(Iterable<?> keys) { cache.invalidateAll(keys); }
    @Override public void invalidateAll() { cache.invalidateAll(); }
    @Override public long estimatedSize() { return cache.estimatedSize(); }
    @Override public CacheStats stats() { return cache.stats(); }
    @Override public ConcurrentMap<K, V> asMap() { return cache.asMap(); }
    @Override public void cleanUp() { cache.cleanUp(); }
    @Override public Policy<K, V> policy() { return cache.policy(); }
}
