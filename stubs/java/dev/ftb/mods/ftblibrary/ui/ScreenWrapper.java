package dev.ftb.mods.ftblibrary.ui;

import dev.ftb.mods.ftblibrary.ui.input.Key;
import dev.ftb.mods.ftblibrary.ui.input.MouseButton;
import dev.ftb.mods.ftblibrary.util.TooltipList;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Stand-in for FTB Library's ScreenWrapper: passes the game's screen events to a BaseScreen. */
public final class ScreenWrapper extends Screen {
    private final BaseScreen gui;

    public ScreenWrapper(BaseScreen gui) {
        super(Component.empty());
        this.gui = gui;
    }

    @Override public Component getTitle() { return gui.getTitle(); }

    @Override protected void init() { gui.initGui(); }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        mouseMoved(mouseX, mouseY);
        Theme theme = gui.getTheme();
        gui.draw(graphics, theme, gui.getX(), gui.getY(), gui.width, gui.height);
        gui.drawForeground(graphics, theme, gui.getX(), gui.getY(), gui.width, gui.height);
        ContextMenu menu = gui.contextMenu;
        TooltipList tooltip = new TooltipList();
        if (menu != null) {
            menu.draw(graphics, theme, menu.getX(), menu.getY(), menu.width, menu.height);
        } else {
            gui.addMouseOverText(tooltip);
        }
        if (!tooltip.getLines().isEmpty()) {
            graphics.renderComponentTooltip(minecraft.font, tooltip.getLines(), mouseX, mouseY);
        }
    }

    @Override
    public void mouseMoved(double mouseX, double mouseY) {
        gui.mouseX = (int) mouseX;
        gui.mouseY = (int) mouseY;
    }

    /**
     * Only presses reach the screen here; FTB Library's wrapper also passes on releases, drags and
     * wheel scrolls.
     */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        mouseMoved(mouseX, mouseY);
        // Any button other than 0 counts as RIGHT here, whereas FTB Library gives the middle and
        // side buttons their own values.
        MouseButton pressed = button == 0 ? MouseButton.LEFT : MouseButton.RIGHT;
        ContextMenu menu = gui.contextMenu;
        if (menu != null) {
            // A click beside the menu only closes it.
            if (!menu.mousePressed(pressed)) {
                gui.contextMenu = null;
            }
            return true;
        }
        gui.focused = null;
        return gui.mousePressed(pressed);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        Key key = new Key(keyCode);
        if (gui.focused != null && gui.focused.keyPressed(key)) {
            return true;
        }
        if (!key.escOrInventory()) {
            return false;
        }
        if (gui.contextMenu != null) {
            gui.contextMenu = null;
        } else if (!gui.onClosedByKey(key) && gui.shouldCloseOnEsc()) {
            gui.closeGui(true);
        }
        return true;
    }

    @Override
    public boolean charTyped(char character, int modifiers) {
        return gui.focused != null && gui.focused.charTyped(character);
    }

    @Override public void tick() { gui.tick(); }
}
