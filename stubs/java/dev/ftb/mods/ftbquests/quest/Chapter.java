package dev.ftb.mods.ftbquests.quest;

import dev.ftb.mods.ftblibrary.icon.Icon;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for FTB Quests' Chapter: a titled list of quests. */
public final class Chapter extends QuestObject {
    private final List<Quest> quests = new ArrayList<>();

    public Chapter(long id, String rawTitle, Icon icon) {
        super(id, rawTitle, icon);
    }

    public List<Quest> getQuests() { return quests; }
}
