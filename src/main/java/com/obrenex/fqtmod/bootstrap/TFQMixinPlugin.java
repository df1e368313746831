/*
 * Decides at mixin configuration time whether the integration mixins may load. getMixins acts only
 * on the physical client: it reads the versions of the two required mods from the loader's
 * discovered mod list and checks them against fixed minimums with Maven version ordering. If
 * either is missing or too old, it hands the report to StartupDependencyDialog, which shows it and
 * ends the game. Otherwise it sets enabled and returns the extra mixin names, and shouldApplyMixin
 * uses enabled to decide which mixins apply.
 */
package com.obrenex.fqtmod.bootstrap;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.fml.loading.LoadingModList;
import net.neoforged.fml.loading.moddiscovery.ModFileInfo;

import org.apache.maven.artifact.versioning.DefaultArtifactVersion;
import org.objectweb.asm.tree.ClassNode;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;

/** Selects and runs FTB integration only on a compatible physical client. */
public final class TFQMixinPlugin implements IMixinConfigPlugin {
    /**
     * Minimums to check; each id must match the mod id the loader reports.
     */
    private static final List<StartupDependencyReport.Requirement> REQUIREMENTS = List.of(
            new StartupDependencyReport.Requirement("ftbquests", "FTB Quests", "2101.1.0"),
            new StartupDependencyReport.Requirement("ftblibrary", "FTB Library", "2101.1.1"));

    /**
     * Simple mixin class names, added only when the check passes.
     */
    private static final List<String> FTB_MIXINS = List.of(
            "ViewQuestPanelMixin",
            "QuestMixin",
            "QuestObjectBaseMixin",
            "OtherButtonsPanelTopMixin");

    /**
     * Stays false until getMixins finds every requirement satisfied.
     */
    private boolean enabled;

    @Override public void onLoad(String mixinPackage) {}

    @Override public String getRefMapperConfig() { return null; }

    @Override
    public List<String> getMixins() {
        // On a dedicated server no integration mixins are added and enabled stays false.
        if (FMLLoader.getDist() != Dist.CLIENT) {
            return List.of();
        }
        LoadingModList loading = FMLLoader.getLoadingModList();
        if (loading == null) {
            LoggerFactory.getLogger("FTBQuestTranslator-Startup")
                    .error("Mod discovery is not ready; skipping FTB integration");
            return List.of();
        }

        HashMap<String, String> installed = new HashMap<>();
        for (StartupDependencyReport.Requirement requirement : REQUIREMENTS) {
            ModFileInfo file = loading.getModFileById(requirement.id());
            if (file == null) {
                continue;
            }
            // A mod file can hold several mods, so the version comes from the entry whose id
            // matches; a file without one leaves the id absent, which inspect reports as not
            // installed.
            file.getMods().stream()
                    .filter(mod -> requirement.id().equals(mod.getModId()))
                    .findFirst()
                    .ifPresent(mod -> installed.put(requirement.id(), mod.getVersion().toString()));
        }

        // The Minecraft and loader strings are only labels for the report. The predicate uses
        // Maven ordering, so 2101.1.0 against 2101.1.0 compares equal and passes, while 2101.1.0
        // against 2101.1.1 fails.
        StartupDependencyReport report = StartupDependencyReport.inspect(
                "1.21.1",
                "NeoForge",
                REQUIREMENTS,
                installed,
                (version, minimum) -> new DefaultArtifactVersion(version)
                        .compareTo(new DefaultArtifactVersion(minimum)) >= 0);
        if (!report.compatible()) {
            StartupDependencyDialog.showAndExit(report, FMLLoader.getGamePath());
            // Reached only when showAndExit returns early because a report was already shown.
            return List.of();
        }
        enabled = true;
        return FTB_MIXINS;
    }

    @Override
    public boolean shouldApplyMixin(String targetClassName, String mixinClassName) {
        // LanguageEntryMixin applies whether or not the check passed; every other mixin needs
        // enabled.
        return enabled || mixinClassName.endsWith(".LanguageEntryMixin");
    }

    @Override public void acceptTargets(Set<String> myTargets, Set<String> otherTargets) {}
    @Override public void preApply(String targetClassName, ClassNode targetClass,
                                   String mixinClassName, IMixinInfo mixinInfo) {}
    @Override public void postApply(String targetClassName, ClassNode targetClass,
                                    String mixinClassName, IMixinInfo mixinInfo) {}
}
