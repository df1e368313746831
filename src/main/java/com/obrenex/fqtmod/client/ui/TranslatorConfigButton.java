package com.obrenex.fqtmod.client.ui;

import com.obrenex.fqtmod.FTBQuestTranslator;

import dev.ftb.mods.ftblibrary.icon.Icons;
import dev.ftb.mods.ftblibrary.ui.BaseScreen;
import dev.ftb.mods.ftblibrary.ui.ScreenWrapper;
import dev.ftb.mods.ftblibrary.ui.SimpleButton;
import dev.ftb.mods.ftbquests.client.gui.quests.OtherButtonsPanelTop;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

/** The quest screen's button that opens the batch translation menu on the selected chapter. */
public final class TranslatorConfigButton extends SimpleButton {
    public TranslatorConfigButton(OtherButtonsPanelTop panel) {
        super(panel, Component.translatable("ftbquesttransl.button.open_menu"), Icons.GLOBE, (widget, button) ->
                new TranslatorBatchConfigScreen(panel.questScreen, panel.questScreen.getSelectedChapter()).openGui());
    }

    /** Opens NeoForge's config screen for the mod's settings; leaving it returns to {@code parent}. */
    public static void openSettings(BaseScreen parent) {
        ModList.get().getModContainerById(FTBQuestTranslator.MOD_ID).ifPresent(container -> container
                .getCustomExtension(IConfigScreenFactory.class)
                .ifPresent(factory -> Minecraft.getInstance().setScreen(
                        factory.createScreen(container, new ScreenWrapper(parent)))));
    }
}
