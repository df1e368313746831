/** Stand-in for the global property store NeoForge's loader gives Mixin: a plain map. */
package net.neoforged.fml.loading.mixin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.spongepowered.asm.service.IGlobalPropertyService;
import org.spongepowered.asm.service.IPropertyKey;

public final class FMLGlobalProperties implements IGlobalPropertyService {
    private static final Map<String, Object> VALUES = new ConcurrentHashMap<>();

    private record Key(String name) implements IPropertyKey {}

    @Override public IPropertyKey resolveKey(String name) { return new Key(name); }

    @Override public <T> T getProperty(IPropertyKey key) { return getProperty(key, null); }

    @Override public void setProperty(IPropertyKey key, Object value) { VALUES.put(((Key) key).name(), value); }

    @SuppressWarnings("unchecked")
    @Override public <T> T getProperty(IPropertyKey key, T fallback) {
        return (T) VALUES.getOrDefault(((Key) key).name(), fallback);
    }

    @Override public String getPropertyString(IPropertyKey key, String fallback) {
        Object value = VALUES.get(((Key) key).name());
        return value == null ? fallback : value.toString();
    }
}
