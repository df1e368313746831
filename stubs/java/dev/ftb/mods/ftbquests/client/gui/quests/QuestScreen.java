package dev.ftb.mods.ftbquests.client.gui.quests;

import dev.ftb.mods.ftblibrary.ui.BaseScreen;
import dev.ftb.mods.ftblibrary.ui.Button;
import dev.ftb.mods.ftblibrary.ui.Panel;
import dev.ftb.mods.ftblibrary.ui.Theme;
import dev.ftb.mods.ftblibrary.ui.WidgetType;
import dev.ftb.mods.ftblibrary.ui.input.MouseButton;
import dev.ftb.mods.ftbquests.client.ClientQuestFile;
import dev.ftb.mods.ftbquests.quest.Chapter;
import dev.ftb.mods.ftbquests.quest.QuestObject;
import dev.ftb.mods.ftbquests.quest.Quest;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Stand-in for FTB Quests' quest book screen: chapters on the left, the selected chapter's quests
 * on the right, the top-right button panel, and the panel of an opened quest.
 */
public class QuestScreen extends BaseScreen {
    public final ClientQuestFile file;
    public final OtherButtonsPanelTop otherButtonsTopPanel = new OtherButtonsPanelTop(this);
    public final ViewQuestPanel viewQuestPanel = new ViewQuestPanel(this);
    private final Panel chapterPanel;
    private final Panel questPanel;
    private Chapter selectedChapter;

    public QuestScreen(ClientQuestFile file) {
        this.file = file;
        selectedChapter = file.getAllChapters().isEmpty() ? null : file.getAllChapters().get(0);
        chapterPanel = objectList(file::getAllChapters, chapter -> {
            selectedChapter = (Chapter) chapter;
            viewQuestPanel.quest = null;
            refreshWidgets();
        });
        // Each chapter's quests show here as a plain column of buttons; FTB Quests instead draws
        // them as nodes on a scrollable map, placed by each quest's own coordinates.
        questPanel = objectList(() -> selectedChapter == null ? List.of() : selectedChapter.getQuests(),
                quest -> viewQuestPanel.open((Quest) quest));
    }

    public Chapter getSelectedChapter() { return selectedChapter; }

    @Override
    public Component getTitle() {
        return selectedChapter == null ? Component.literal("Quests") : selectedChapter.getTitle();
    }

    @Override
    public boolean onInit() {
        setSize(getScreen().getGuiScaledWidth(), getScreen().getGuiScaledHeight());
        return true;
    }

    @Override
    public void addWidgets() {
        add(chapterPanel);
        add(questPanel);
        add(otherButtonsTopPanel);
        if (viewQuestPanel.quest != null) {
            add(viewQuestPanel);
        }
    }

    @Override
    public void alignWidgets() {
        chapterPanel.setPosAndSize(4, 20, 110, height - 24);
        questPanel.setPosAndSize(120, 20, width - 124, height - 24);
        int buttons = otherButtonsTopPanel.getWidgets().size();
        otherButtonsTopPanel.setPosAndSize(width - 2 - 16 * buttons, 2, 16 * buttons, 16);
        viewQuestPanel.setPosAndSize(130, 24, width - 140, height - 34);
        getWidgets().forEach(widget -> ((Panel) widget).alignWidgets());
    }

    @Override
    public void drawBackground(GuiGraphics graphics, Theme theme, int x, int y, int w, int h) {
        super.drawBackground(graphics, theme, x, y, w, h);
        theme.drawString(graphics, getTitle(), x + 120, y + 6, theme.getContentColor(WidgetType.NORMAL), 0);
    }

    /** A column of buttons, one an object, titled as the object renders now. */
    private Panel objectList(Supplier<List<? extends QuestObject>> objects, Consumer<QuestObject> open) {
        return new Panel(this) {
            @Override
            public void addWidgets() {
                for (QuestObject object : objects.get()) {
                    add(new Button(this, Component.empty(), object.getIcon()) {
                        @Override public Component getTitle() { return object.getTitle(); }

                        @Override public void onClicked(MouseButton button) { open.accept(object); }
                    });
                }
            }

            @Override
            public void alignWidgets() {
                for (int i = 0; i < getWidgets().size(); i++) {
                    getWidgets().get(i).setPosAndSize(0, i * 15, width, 14);
                }
            }
        };
    }
}
