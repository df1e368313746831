package dev.ftb.mods.ftbquests.client.gui.quests;

import dev.ftb.mods.ftblibrary.ui.Panel;

/** Stand-in for FTB Quests' top-right button row of the quest screen (empty until mods add to it). */
public class OtherButtonsPanelTop extends Panel {
    public final QuestScreen questScreen;

    public OtherButtonsPanelTop(QuestScreen questScreen) {
        super(questScreen);
        this.questScreen = questScreen;
    }

    @Override
    public void addWidgets() {}

    @Override
    public void alignWidgets() {
        for (int i = 0; i < getWidgets().size(); i++) {
            getWidgets().get(i).setPosAndSize(i * 16, 0, 16, 16);
        }
    }
}
