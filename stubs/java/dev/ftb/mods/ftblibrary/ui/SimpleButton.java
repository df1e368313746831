package dev.ftb.mods.ftblibrary.ui;

import dev.ftb.mods.ftblibrary.icon.Icon;
import dev.ftb.mods.ftblibrary.ui.input.MouseButton;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** Stand-in for FTB Library's SimpleButton: an icon button whose title is its tooltip. */
public class SimpleButton extends Button {
    public interface Callback {
        void onClicked(SimpleButton widget, MouseButton button);
    }

    private final Callback callback;

    public SimpleButton(Panel panel, Component title, Icon icon, Callback callback) {
        super(panel, title, icon);
        this.callback = callback;
    }

    @Override
    public void onClicked(MouseButton button) {
        playClickSound();
        callback.onClicked(this, button);
    }

    @Override
    public void draw(GuiGraphics graphics, Theme theme, int x, int y, int w, int h) {
        icon.draw(graphics, x, y, w, h);
    }
}
