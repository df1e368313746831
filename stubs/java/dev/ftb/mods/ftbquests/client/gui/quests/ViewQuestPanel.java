package dev.ftb.mods.ftbquests.client.gui.quests;

import dev.ftb.mods.ftblibrary.icon.Color4I;
import dev.ftb.mods.ftblibrary.icon.Icons;
import dev.ftb.mods.ftblibrary.ui.Panel;
import dev.ftb.mods.ftblibrary.ui.SimpleButton;
import dev.ftb.mods.ftblibrary.ui.Theme;
import dev.ftb.mods.ftblibrary.ui.WidgetType;
import dev.ftb.mods.ftblibrary.ui.input.MouseButton;
import dev.ftb.mods.ftbquests.quest.Quest;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

/** Stand-in for FTB Quests' opened-quest panel: title, subtitle and description as they render now, and a button row. */
public class ViewQuestPanel extends Panel {
    public final QuestScreen questScreen;
    public Quest quest;

    public ViewQuestPanel(QuestScreen questScreen) {
        super(questScreen);
        this.questScreen = questScreen;
    }

    /** Opens the quest, or closes the panel for null. */
    public void open(Quest value) {
        quest = value;
        questScreen.refreshWidgets();
    }

    /**
     * Adds only a close button; FTB Quests' panel also shows the quest's tasks and rewards, with
     * further buttons.
     */
    @Override
    public void addWidgets() {
        add(new SimpleButton(this, Component.translatable("gui.back"), Icons.CLOSE, (widget, button) -> open(null)));
    }

    /** The buttons stand in a row from the top-right corner. */
    @Override
    public void alignWidgets() {
        for (int i = 0; i < getWidgets().size(); i++) {
            getWidgets().get(i).setPosAndSize(width - 16 * (i + 1), 2, 14, 14);
        }
    }

    /** The panel covers what lies under it. */
    @Override
    public boolean mousePressed(MouseButton button) {
        return super.mousePressed(button) || isMouseOver();
    }

    @Override
    public void drawBackground(GuiGraphics graphics, Theme theme, int x, int y, int w, int h) {
        Color4I.rgb(0x202020).draw(graphics, x, y, w, h);
        theme.drawString(graphics, quest.getTitle(), x + 4, y + 4, theme.getContentColor(WidgetType.NORMAL), 0);
        theme.drawString(graphics, quest.getSubtitle(), x + 4, y + 16, Color4I.GRAY, 0);
        int line = y + 30;
        for (Component paragraph : quest.getDescription()) {
            for (FormattedText text : Minecraft.getInstance().font.getSplitter().splitLines(paragraph.getString(), w - 8, Style.EMPTY)) {
                theme.drawString(graphics, text, x + 4, line, Color4I.WHITE, 0);
                line += 10;
            }
        }
    }
}
