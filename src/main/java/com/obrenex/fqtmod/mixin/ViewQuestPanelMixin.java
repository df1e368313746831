/*
 * Adds buttons to the opened-quest panel after it builds its widgets, each only when its setting
 * is on. Translate runs a one-quest batch job, refused under the same conditions as the batch
 * menu's Start and confirmed first when the raw text is long or a paused job would be discarded;
 * the quest's chapter cache in the target language is then selected and the view turned on.
 * Read-aloud joins the quest's current title, subtitle and description, which the quest mixins may
 * replace with a shown translation, and hands them to the narrator.
 */
package com.obrenex.fqtmod.mixin;

import com.obrenex.fqtmod.Config;
import com.obrenex.fqtmod.client.ui.LanguageSelectorScreen;
import com.obrenex.fqtmod.client.ui.TranslatorBatchConfigScreen;
import com.obrenex.fqtmod.translation.BatchCacheSelection;
import com.obrenex.fqtmod.translation.BatchTranslationCache;
import com.obrenex.fqtmod.translation.BatchTranslationManager;
import com.obrenex.fqtmod.translation.QuestTranslationManager;

import dev.ftb.mods.ftblibrary.icon.Icons;
import dev.ftb.mods.ftblibrary.ui.SimpleButton;
import dev.ftb.mods.ftbquests.client.gui.quests.ViewQuestPanel;
import dev.ftb.mods.ftbquests.quest.Quest;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Adds, in an opened quest's panel, the translate-this-quest and read-aloud buttons the settings switch on. */
@Mixin(value = ViewQuestPanel.class, remap = false)
public abstract class ViewQuestPanelMixin {
    /** Above this many characters of raw text, the large-text warning asks before translating. */
    private static final int LARGE_TEXT = 500;

    @Inject(method = "addWidgets", at = @At("TAIL"))
    private void ftbquesttransl$addButtons(CallbackInfo info) {
        ViewQuestPanel panel = (ViewQuestPanel) (Object) this;
        Quest quest = panel.quest;
        // A panel with no quest open gets no buttons.
        if (quest == null) {
            return;
        }
        if (Config.ENABLE_TRANSLATE_BUTTON.get()) {
            panel.add(new SimpleButton(panel, Component.translatable("ftbquesttransl.button.translate_quest"), Icons.GLOBE,
                    (widget, button) -> ftbquesttransl$translate(panel, quest)));
        }
        if (Config.ENABLE_TTS_BUTTON.get()) {
            panel.add(new SimpleButton(panel, Component.translatable("ftbquesttransl.button.read_aloud"), Icons.CHAT,
                    (widget, button) -> Minecraft.getInstance().getNarrator().sayNow(Component.literal(
                            Stream.concat(Stream.of(quest.getTitle(), quest.getSubtitle()), quest.getDescription().stream())
                                    .map(Component::getString).filter(text -> !text.isEmpty())
                                    .collect(Collectors.joining("\n"))))));
        }
    }

    /** A one-quest job through the batch manager, whose chapter cache is then shown. */
    private static void ftbquesttransl$translate(ViewQuestPanel panel, Quest quest) {
        BatchTranslationManager manager = BatchTranslationManager.getInstance();
        String language = QuestTranslationManager.getInstance().getTargetLanguage();
        // Refused where the menu's Start is: while a job runs, or when the service cannot do the job.
        if (manager.getStatus().running() || TranslatorBatchConfigScreen.startProblem(language) != null) {
            return;
        }
        // Deferred so the same steps run either directly or from the yes/no dialog's confirm.
        Runnable start = () -> {
            manager.startBatch(language, List.of(quest.id));
            String key = BatchTranslationCache.getInstance().makeKey(quest.getChapter().id, language);
            Set<String> selected = manager.getSelectedCachesForView();
            // Toggling an already selected key would remove it, so it is toggled only when absent;
            // toggle also drops the chapter's other languages, e.g. selected {A:de} becomes
            // {A:uk}.
            manager.setSelectedCachesForView(selected.contains(key) ? selected : BatchCacheSelection.toggle(selected, key));
            manager.setBatchTranslationActive(true);
        };
        // For example a 20-character title, an empty subtitle and two 300-character lines sum to
        // 620, above 500, so the warning shows when it is enabled.
        int length = Stream.concat(Stream.of(quest.getRawTitle(), quest.getRawSubtitle()), quest.getRawDescription().stream())
                .mapToInt(String::length).sum();
        boolean large = Config.ENABLE_LARGE_TEXT_WARNING.get() && length > LARGE_TEXT;
        // A start discards a paused job, so that is asked first, as the menu's Start does.
        boolean paused = manager.getStatus().canResume();
        if (large || paused) {
            // Large alone gives the warning text, paused alone only the discard note, both give
            // the warning, a blank line, then the note; the title is the warning's when large,
            // else the start confirmation for one quest.
            MutableComponent description = large ? Component.translatable("ftbquesttransl.warning.large_desc", length) : Component.empty();
            if (paused) {
                description.append(large ? "\n\n" : "").append(Component.translatable("ftbquesttransl.batch.menu.confirm_discard_desc"));
            }
            panel.openYesNo(large ? Component.translatable("ftbquesttransl.warning.large_title")
                    : Component.translatable("ftbquesttransl.batch.menu.confirm_start", 1, LanguageSelectorScreen.languageName(language)),
                    description, start);
        } else {
            start.run();
        }
    }
}
