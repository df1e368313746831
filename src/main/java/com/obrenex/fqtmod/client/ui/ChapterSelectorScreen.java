/*
 * Lists quest chapters in the shared picker shell, headed by an "all chapters" row. Choosing a row
 * passes its chapter to onSelect, or null for the all row, and PickerScreen then returns to the
 * parent screen. allSelected decides whether the all row or a chapter row is shown as current.
 */
package com.obrenex.fqtmod.client.ui;

import dev.ftb.mods.ftblibrary.icon.Icons;
import dev.ftb.mods.ftblibrary.ui.BaseScreen;
import dev.ftb.mods.ftblibrary.ui.Panel;
import dev.ftb.mods.ftbquests.client.ClientQuestFile;
import dev.ftb.mods.ftbquests.quest.Chapter;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;

/** Chapter picker with an "all chapters" entry; a null chapter means all were chosen. */
public final class ChapterSelectorScreen extends PickerScreen {
    private final ClientQuestFile file;
    private final Chapter selected;
    private final boolean allSelected;
    private final Consumer<Chapter> onSelect;

    public ChapterSelectorScreen(BaseScreen parent, ClientQuestFile file, Chapter selected,
            boolean allSelected, Consumer<Chapter> onSelect) {
        super(parent);
        this.file = file;
        this.selected = selected;
        this.allSelected = allSelected;
        this.onSelect = onSelect;
    }

    @Override
    public Component getTitle() { return text("chapter_picker_title"); }

    @Override
    protected Component searchHint() { return text("chapter_search"); }

    @Override
    protected void addRows(Panel list, String query) {
        // The all row is filtered by its own translated label, so searching for a chapter name can
        // hide it.
        Component all = text("scope_all");
        if (matches(query, all.getString())) {
            // The total sums quests over every chapter, including empty ones that contribute zero.
            int count = file.getAllChapters().stream().mapToInt(chapter -> chapter.getQuests().size()).sum();
            list.add(new Row(list, Icons.BOOK, all, text("quest_count", count), allSelected,
                    () -> onSelect.accept(null)));
        }
        // Chapters without quests are left out of the list. A row is current only when the all row
        // is not selected and the chapter is the same object as selected.
        file.getAllChapters().stream()
                .filter(chapter -> !chapter.getQuests().isEmpty())
                .filter(chapter -> matches(query, chapter.getTitle().getString()))
                .forEach(chapter -> list.add(new Row(list, chapter.getIcon(), chapter.getTitle(),
                        text("quest_count", chapter.getQuests().size()),
                        !allSelected && chapter == selected, () -> onSelect.accept(chapter))));
    }
}
