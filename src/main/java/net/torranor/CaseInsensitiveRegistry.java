/*
 * Resolves names to items without regard to case. It keeps a concurrent copy of a map whose keys
 * are already lowercase, as RegistryBuilder.register stores them.
 */
package net.torranor;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CaseInsensitiveRegistry<I> implements Lookup<I> {

    private final Map<String, I> registry;

    CaseInsensitiveRegistry(final Map<String, I> map) {
        super();
        this.registry = new ConcurrentHashMap<String, I>(map);
    }

    @Override
    public I lookup(final String key) {
        if (key == null) {
            return null;
        }
        // A null key returns null, because ConcurrentHashMap rejects null keys.
        return this.registry.get(key.toLowerCase(Locale.ROOT));
    }

    @Override
    public String toString() {
        return this.registry.toString();
    }

}
