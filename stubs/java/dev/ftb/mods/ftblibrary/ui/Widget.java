package dev.ftb.mods.ftblibrary.ui;

import dev.ftb.mods.ftblibrary.ui.input.Key;
import dev.ftb.mods.ftblibrary.ui.input.MouseButton;
import dev.ftb.mods.ftblibrary.util.TooltipList;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** Stand-in for FTB Library's Widget: a rectangle placed in its parent panel. */
public class Widget {
    public final Panel parent;
    public int posX;
    public int posY;
    public int width;
    public int height;

    public Widget(Panel parent) {
        this.parent = parent;
    }

    public Widget setPosAndSize(int x, int y, int w, int h) {
        posX = x;
        posY = y;
        setSize(w, h);
        return this;
    }

    public void setSize(int w, int h) {
        width = w;
        height = h;
    }

    public void setHeight(int h) { height = h; }

    public int getX() { return parent == null ? posX : parent.getX() + posX - parent.scrollX; }

    public int getY() { return parent == null ? posY : parent.getY() + posY - parent.scrollY; }

    public BaseScreen getGui() { return parent.getGui(); }

    public int getMouseX() { return getGui().mouseX; }

    public int getMouseY() { return getGui().mouseY; }

    /** Over this widget, and inside every parent that only takes input inside itself. */
    public boolean isMouseOver() {
        return isMouseOver(getX(), getY(), width, height)
                && (parent == null || !parent.onlyInteractInside || parent.isMouseOver());
    }

    public boolean isMouseOver(int x, int y, int w, int h) {
        return getMouseX() >= x && getMouseY() >= y && getMouseX() < x + w && getMouseY() < y + h;
    }

    public Component getTitle() { return Component.empty(); }

    public boolean isEnabled() { return true; }

    public WidgetType getWidgetType() {
        return isEnabled() ? WidgetType.mouseOver(isMouseOver()) : WidgetType.DISABLED;
    }

    public boolean shouldAddMouseOverText() { return isMouseOver(); }

    public void addMouseOverText(TooltipList list) {
        if (!getTitle().getString().isEmpty()) {
            list.add(getTitle());
        }
    }

    public void draw(GuiGraphics graphics, Theme theme, int x, int y, int w, int h) {}

    public void tick() {}

    public boolean mousePressed(MouseButton button) { return false; }

    public boolean keyPressed(Key key) { return false; }

    public boolean charTyped(char character) { return false; }

    /**
     * Plays nothing here, while FTB Library's Widget plays the game's button click sound.
     */
    public void playClickSound() {}

    /** Opens a Yes/No screen over this one; Yes comes back here and runs the callback. */
    public void openYesNo(Component title, Component description, Runnable callback) {
        new YesNoScreen(getGui(), title, description, callback).openGui();
    }

    /** Shows the menu at the mouse until an item is clicked or the click lands elsewhere. */
    public void openContextMenu(ContextMenu menu) {
        BaseScreen gui = getGui();
        menu.refreshWidgets();
        menu.setPosAndSize(gui.mouseX - menu.parent.getX(), gui.mouseY - menu.parent.getY(), menu.width, menu.height);
        gui.contextMenu = menu;
    }
}
