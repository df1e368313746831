/*
 * Injects at the tail of the panel's addWidgets, so each time the panel builds its widgets the
 * translator button is appended after the panel's own.
 */
package com.obrenex.fqtmod.mixin;

import com.obrenex.fqtmod.client.ui.TranslatorConfigButton;

import dev.ftb.mods.ftbquests.client.gui.quests.OtherButtonsPanelTop;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Adds the translator button to the quest screen's top-right button panel. */
@Mixin(value = OtherButtonsPanelTop.class, remap = false)
public abstract class OtherButtonsPanelTopMixin {
    @Inject(method = "addWidgets", at = @At("TAIL"))
    private void ftbquesttransl$addTranslatorButton(CallbackInfo info) {
        // The cast through Object reaches the panel instance this mixin is merged into.
        OtherButtonsPanelTop panel = (OtherButtonsPanelTop) (Object) this;
        panel.add(new TranslatorConfigButton(panel));
    }
}
