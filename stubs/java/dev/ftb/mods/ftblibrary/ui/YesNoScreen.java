package dev.ftb.mods.ftblibrary.ui;

import dev.ftb.mods.ftblibrary.icon.Icon;
import dev.ftb.mods.ftblibrary.ui.input.Key;
import dev.ftb.mods.ftblibrary.ui.input.MouseButton;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

/** Stand-in for FTB Library's confirmation screen: Yes goes back and runs the callback, No or Esc only goes back. */
final class YesNoScreen extends BaseScreen {
    private final BaseScreen parentGui;
    private final Component title;
    private final List<FormattedText> lines = new ArrayList<>();
    private final Runnable callback;

    YesNoScreen(BaseScreen parentGui, Component title, Component description, Runnable callback) {
        this.parentGui = parentGui;
        this.title = title;
        this.callback = callback;
        for (String part : description.getString().split("\n")) {
            lines.addAll(Minecraft.getInstance().font.getSplitter().splitLines(part, 244, Style.EMPTY));
        }
    }

    @Override public Component getTitle() { return title; }

    @Override
    public boolean onInit() {
        setSize(260, 56 + lines.size() * 10);
        return true;
    }

    @Override
    public void addWidgets() {
        add(answer(Component.translatable("gui.yes"), true));
        add(answer(Component.translatable("gui.no"), false));
    }

    private Button answer(Component label, boolean yes) {
        return new Button(this, label, Icon.empty()) {
            @Override
            public void onClicked(MouseButton button) {
                choose(yes);
            }
        };
    }

    @Override
    public void alignWidgets() {
        getWidgets().get(0).setPosAndSize(width / 2 - 64, height - 22, 60, 16);
        getWidgets().get(1).setPosAndSize(width / 2 + 4, height - 22, 60, 16);
    }

    @Override
    public boolean onClosedByKey(Key key) {
        choose(false);
        return true;
    }

    private void choose(boolean yes) {
        parentGui.openGui();
        if (yes) {
            callback.run();
        }
    }

    @Override
    public void drawBackground(GuiGraphics graphics, Theme theme, int x, int y, int w, int h) {
        super.drawBackground(graphics, theme, x, y, w, h);
        theme.drawString(graphics, title, x + 8, y + 8, theme.getContentColor(WidgetType.NORMAL), 0);
        for (int i = 0; i < lines.size(); i++) {
            theme.drawString(graphics, lines.get(i), x + 8, y + 24 + i * 10, theme.getContentColor(WidgetType.DISABLED), 0);
        }
    }
}
