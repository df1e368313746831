/*
 * Hooks the head of a quest's getSubtitle and getDescription. Each asks the batch manager for the
 * translation shown for this quest; when that has non-empty text, setting the return value cancels
 * the original method, and otherwise FTB Quests' own text is returned.
 */
package com.obrenex.fqtmod.mixin;

import com.obrenex.fqtmod.translation.BatchTranslationCache;
import com.obrenex.fqtmod.translation.BatchTranslationManager;

import dev.ftb.mods.ftbquests.quest.Quest;

import java.util.List;

import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** While the translated view is on, a quest's subtitle and description are its cached translation. */
@Mixin(value = Quest.class, remap = false)
public abstract class QuestMixin {
    @Inject(method = "getSubtitle", at = @At("HEAD"), cancellable = true)
    private void ftbquesttransl$translatedSubtitle(CallbackInfoReturnable<Component> info) {
        BatchTranslationCache.QuestEntry entry = BatchTranslationManager.getInstance().getShownTranslation((Quest) (Object) this);
        // A null or empty cached subtitle falls through to the original method.
        if (entry != null && entry.subtitle() != null && !entry.subtitle().isEmpty()) {
            info.setReturnValue(Component.literal(entry.subtitle()));
        }
    }

    @Inject(method = "getDescription", at = @At("HEAD"), cancellable = true)
    private void ftbquesttransl$translatedDescription(CallbackInfoReturnable<List<Component>> info) {
        BatchTranslationCache.QuestEntry entry = BatchTranslationManager.getInstance().getShownTranslation((Quest) (Object) this);
        if (entry != null && entry.description() != null && !entry.description().isEmpty()) {
            // Each cached line becomes one literal component, so the result has as many lines as
            // the cached list.
            info.setReturnValue(entry.description().stream().<Component>map(Component::literal).toList());
        }
    }
}
