/** Stand-in for NeoForge's LoadingModList: the mods found at start-up, one file per mod. */
package net.neoforged.fml.loading;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.neoforged.fml.loading.moddiscovery.ModFileInfo;
import net.neoforged.fml.loading.moddiscovery.ModInfo;

public final class LoadingModList {
    private final Map<String, ModFileInfo> files = new HashMap<>();

    /** Built from "ID=VERSION" entries, as given by the launcher's --mod options. */
    public LoadingModList(List<String> mods) {
        for (String mod : mods) {
            int eq = mod.indexOf('=');
            String id = eq < 0 ? mod : mod.substring(0, eq);
            files.put(id, new ModFileInfo(List.of(new ModInfo(id, eq < 0 ? "0" : mod.substring(eq + 1)))));
        }
    }

    public ModFileInfo getModFileById(String id) { return files.get(id); }
}
