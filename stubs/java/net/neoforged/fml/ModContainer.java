package net.neoforged.fml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.neoforge.common.ModConfigSpec;

/** Stand-in for NeoForge's ModContainer: a mod's configs and extension points. */
public final class ModContainer {
    private final String modId;
    private final List<ModConfigSpec> configs = new ArrayList<>();
    private final Map<Class<?>, Object> extensions = new HashMap<>();

    public ModContainer(String modId) {
        this.modId = modId;
    }

    public String getModId() { return modId; }

    /** Loads the spec from config/MODID-TYPE.toml in the game folder; changes are saved there. */
    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
        // The file is loaded at registration here; NeoForge loads client configs later, in its own
        // config loading step.
        spec.load(FMLLoader.getGamePath().resolve("config")
                .resolve(modId + "-" + type.name().toLowerCase() + ".toml"));
        configs.add(spec);
    }

    public List<ModConfigSpec> getConfigs() { return configs; }

    public <T> void registerExtensionPoint(Class<T> type, T extension) {
        extensions.put(type, extension);
    }

    public <T> Optional<T> getCustomExtension(Class<T> type) {
        return Optional.ofNullable(type.cast(extensions.get(type)));
    }
}
