package dev.ftb.mods.ftblibrary.ui;

import com.mojang.blaze3d.platform.Window;

import dev.ftb.mods.ftblibrary.icon.Color4I;
import dev.ftb.mods.ftblibrary.ui.input.Key;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;

/** Stand-in for FTB Library's BaseScreen: a centred root panel shown through a ScreenWrapper. */
public abstract class BaseScreen extends Panel {
    int mouseX;
    int mouseY;
    TextBox focused;
    ContextMenu contextMenu;
    private final Screen prevScreen;

    public BaseScreen() {
        super(null);
        prevScreen = Minecraft.getInstance().screen;
    }

    @Override public BaseScreen getGui() { return this; }

    public Theme getTheme() { return Theme.DEFAULT; }

    public boolean onInit() { return true; }

    public Window getScreen() { return Minecraft.getInstance().getWindow(); }

    public boolean shouldCloseOnEsc() { return true; }

    /** Esc or the inventory key; true when the screen handled it itself. */
    public boolean onClosedByKey(Key key) { return false; }

    public void onBack() { closeGui(true); }

    public void openGui() { Minecraft.getInstance().setScreen(new ScreenWrapper(this)); }

    /** Closes this screen, back to the screen that was open when it was made, or to the game. */
    public void closeGui(boolean openPrevScreen) {
        Minecraft.getInstance().setScreen(openPrevScreen ? prevScreen : null);
    }

    void initGui() {
        focused = null;
        contextMenu = null;
        if (onInit()) {
            posX = (getScreen().getGuiScaledWidth() - width) / 2;
            posY = (getScreen().getGuiScaledHeight() - height) / 2;
            refreshWidgets();
        }
    }

    @Override
    public void drawBackground(GuiGraphics graphics, Theme theme, int x, int y, int w, int h) {
        Color4I.rgb(0x2B2B2B).draw(graphics, x, y, w, h);
    }

    public void drawForeground(GuiGraphics graphics, Theme theme, int x, int y, int w, int h) {}
}
