/*
 * Checks that TFQMixinPlugin chooses its mixins from the side and mod list given to
 * FMLLoader.setup: a client with the required FTB versions gets the four FTB mixins, and a
 * dedicated server with an outdated FTB Quests gets none.
 */
package com.obrenex.fqtmod.bootstrap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.fml.loading.LoadingModList;

import org.junit.jupiter.api.Test;

class TFQMixinPluginTest {
    private static TFQMixinPlugin plugin(Dist dist, String... mods) {
        // The loader state is set before the plugin is built, and each test sets its own; mods are
        // given as "id=version" strings.
        FMLLoader.setup(dist, new LoadingModList(List.of(mods)), Path.of("."));
        return new TFQMixinPlugin();
    }

    @Test
    void compatibleClientGetsTheFourFtbMixins() {
        TFQMixinPlugin plugin = plugin(Dist.CLIENT, "ftbquests=2101.1.0", "ftblibrary=2101.1.1");
        assertEquals(List.of("ViewQuestPanelMixin", "QuestMixin", "QuestObjectBaseMixin",
                "OtherButtonsPanelTopMixin"), plugin.getMixins());
        assertTrue(plugin.shouldApplyMixin("dev.ftb.mods.ftbquests.quest.Quest",
                "com.obrenex.fqtmod.mixin.QuestMixin"));
    }

    @Test
    void dedicatedServerGetsNoMixinsAndNoDialog() {
        // Outdated mods: a check here would exit the JVM.
        TFQMixinPlugin plugin = plugin(Dist.DEDICATED_SERVER, "ftbquests=2100.0.0");
        // That the test reaches these assertions at all shows no version check ran on the server
        // side.
        assertEquals(List.of(), plugin.getMixins());
        assertFalse(plugin.shouldApplyMixin("dev.ftb.mods.ftbquests.quest.Quest",
                "com.obrenex.fqtmod.mixin.QuestMixin"));
    }
}
