package dev.ftb.mods.ftbquests.quest;

import dev.ftb.mods.ftblibrary.icon.Icon;

/** Stand-in for FTB Quests' QuestObject: a quest-book object a player sees. */
public abstract class QuestObject extends QuestObjectBase {
    protected QuestObject(long id, String rawTitle, Icon icon) {
        super(id, rawTitle, icon);
    }
}
