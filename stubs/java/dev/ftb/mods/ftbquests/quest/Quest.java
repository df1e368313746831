package dev.ftb.mods.ftbquests.quest;

import dev.ftb.mods.ftblibrary.icon.Icon;

import java.util.List;

import net.minecraft.network.chat.Component;

/** Stand-in for FTB Quests' Quest: title, subtitle and description lines, rendered and cached. */
public final class Quest extends QuestObject {
    private final Chapter chapter;
    private final String rawSubtitle;
    private final List<String> rawDescription;
    private Component cachedSubtitle;
    private List<Component> cachedDescription;

    public Quest(long id, Chapter chapter, String rawTitle, String rawSubtitle, List<String> rawDescription, Icon icon) {
        super(id, rawTitle, icon);
        this.chapter = chapter;
        this.rawSubtitle = rawSubtitle;
        this.rawDescription = List.copyOf(rawDescription);
        chapter.getQuests().add(this);
    }

    public Chapter getChapter() { return chapter; }

    public String getRawSubtitle() { return rawSubtitle; }

    public Component getSubtitle() {
        if (cachedSubtitle == null) {
            cachedSubtitle = render(rawSubtitle);
        }
        return cachedSubtitle;
    }

    public List<String> getRawDescription() { return rawDescription; }

    public List<Component> getDescription() {
        if (cachedDescription == null) {
            // Here each description line is either one whole {key} or literal text; FTB Quests
            // also parses formatting codes and JSON text in these lines.
            cachedDescription = rawDescription.stream().map(QuestObjectBase::render).toList();
        }
        return cachedDescription;
    }

    @Override
    public void clearCachedData() {
        super.clearCachedData();
        cachedSubtitle = null;
        cachedDescription = null;
    }
}
