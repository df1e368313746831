/*
 * Client-only entry point: the loader constructs it with the mod's container, which gets
 * Config.SPEC as CLIENT settings and NeoForge's ConfigurationScreen as the settings screen that
 * TranslatorConfigButton.openSettings looks up by this MOD_ID.
 */
package com.obrenex.fqtmod;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

/** The mod's entry point: registers the client settings and their config screen. */
@Mod(value = FTBQuestTranslator.MOD_ID, dist = Dist.CLIENT)
public final class FTBQuestTranslator {
    public static final String MOD_ID = "ftbquesttransl";

    public FTBQuestTranslator(ModContainer container) {
        container.registerConfig(ModConfig.Type.CLIENT, Config.SPEC);
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
    }
}
