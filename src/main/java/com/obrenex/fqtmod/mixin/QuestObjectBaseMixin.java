/*
 * getTitle is declared on the quest object base class, so the title hook goes there and acts only
 * for Quest instances; chapters and other quest objects keep their own titles. A non-empty cached
 * title replaces the return value, else the original runs.
 */
package com.obrenex.fqtmod.mixin;

import com.obrenex.fqtmod.translation.BatchTranslationCache;
import com.obrenex.fqtmod.translation.BatchTranslationManager;

import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.QuestObjectBase;

import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** While the translated view is on, a quest's title is its cached translation. */
@Mixin(value = QuestObjectBase.class, remap = false)
public abstract class QuestObjectBaseMixin {
    @Inject(method = "getTitle", at = @At("HEAD"), cancellable = true)
    private void ftbquesttransl$translatedTitle(CallbackInfoReturnable<Component> info) {
        // The cast through Object tests the runtime class of the object this mixin is merged into.
        if ((Object) this instanceof Quest quest) {
            BatchTranslationCache.QuestEntry entry = BatchTranslationManager.getInstance().getShownTranslation(quest);
            if (entry != null && entry.title() != null && !entry.title().isEmpty()) {
                info.setReturnValue(Component.literal(entry.title()));
            }
        }
    }
}
