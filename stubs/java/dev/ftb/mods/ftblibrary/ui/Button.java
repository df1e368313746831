package dev.ftb.mods.ftblibrary.ui;

import dev.ftb.mods.ftblibrary.icon.Icon;
import dev.ftb.mods.ftblibrary.ui.input.MouseButton;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** Stand-in for FTB Library's Button: a titled, clickable widget with an icon. */
public abstract class Button extends Widget {
    protected Component title;
    protected Icon icon;

    public Button(Panel panel, Component title, Icon icon) {
        super(panel);
        setSize(16, 16);
        this.title = title;
        this.icon = icon;
    }

    public abstract void onClicked(MouseButton button);

    @Override public Component getTitle() { return title; }

    /** A click over the button is taken; it runs only while the button is not disabled. */
    @Override
    public boolean mousePressed(MouseButton button) {
        if (!isMouseOver()) {
            return false;
        }
        if (getWidgetType() != WidgetType.DISABLED) {
            onClicked(button);
        }
        return true;
    }

    @Override
    public void draw(GuiGraphics graphics, Theme theme, int x, int y, int w, int h) {
        theme.drawButton(graphics, x, y, w, h, getWidgetType());
        icon.draw(graphics, x + 2, y + (h - 8) / 2, 12, 12);
        theme.drawString(graphics, getTitle(), x + 18, y + (h - 8) / 2, theme.getContentColor(getWidgetType()), 0);
    }
}
