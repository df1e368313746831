package net.neoforged.fml;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.neoforged.fml.common.Mod;

/** Stand-in for NeoForge's ModList: the constructed mods of this game. */
public final class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Map<String, ModContainer> containers = new LinkedHashMap<>();

    public static ModList get() { return INSTANCE; }

    public Optional<ModContainer> getModContainerById(String modId) {
        return Optional.ofNullable(containers.get(modId));
    }

    public Set<String> getModIds() { return containers.keySet(); }

    /** Constructs an @Mod class with its container, as the loader does at start. */
    public void construct(Class<?> modClass) throws ReflectiveOperationException {
        ModContainer container = new ModContainer(modClass.getAnnotation(Mod.class).value());
        containers.put(container.getModId(), container);
        modClass.getConstructor(ModContainer.class).newInstance(container);
    }
}
