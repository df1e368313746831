/** Stand-in for NeoForge's FMLLoader: the side, the installed mods and the game folder. */
package net.neoforged.fml.loading;

import java.nio.file.Path;

import net.neoforged.api.distmarker.Dist;

public final class FMLLoader {
    private static Dist dist = Dist.CLIENT;
    private static LoadingModList mods;
    private static Path gamePath = Path.of(".");

    private FMLLoader() {}

    /** Called by the launcher (and tests) before anything reads the loader. */
    public static void setup(Dist side, LoadingModList list, Path gameDir) {
        dist = side;
        mods = list;
        gamePath = gameDir;
    }

    public static Dist getDist() { return dist; }

    public static LoadingModList getLoadingModList() { return mods; }

    public static Path getGamePath() { return gamePath; }
}
