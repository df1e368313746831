/** Stand-in for NeoForge's ModFileInfo: one mod file and the mods it holds. */
package net.neoforged.fml.loading.moddiscovery;

import java.util.List;

public final class ModFileInfo {
    private final List<ModInfo> mods;

    public ModFileInfo(List<ModInfo> mods) { this.mods = List.copyOf(mods); }

    public List<ModInfo> getMods() { return mods; }
}
