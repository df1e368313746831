package dev.ftb.mods.ftblibrary.ui;

import dev.ftb.mods.ftblibrary.icon.Color4I;
import dev.ftb.mods.ftblibrary.ui.input.MouseButton;

import net.minecraft.client.gui.GuiGraphics;

/** Stand-in for FTB Library's scroll bar: a click on its track scrolls the panel to that point. */
public class PanelScrollBar extends Widget {
    private final Panel panel;
    private double step = 1D;
    private double value;

    public PanelScrollBar(Panel parent, Panel panel) {
        super(parent);
        this.panel = panel;
    }

    public void setScrollStep(double value) { step = value; }

    public double getMaxValue() { return Math.max(0, panel.getContentHeight() - panel.height); }

    public double getValue() { return value; }

    public void setValue(double next) {
        value = Math.max(0D, Math.min(next, getMaxValue()));
        panel.scrollY = (int) value;
    }

    @Override
    public boolean mousePressed(MouseButton button) {
        if (!isMouseOver()) {
            return false;
        }
        // A press sets the value once; FTB Library's scroll bar keeps following the mouse while
        // the button is held.
        double at = (getMouseY() - getY()) / (double) Math.max(1, height - 1) * getMaxValue();
        setValue(Math.round(at / step) * step);
        return true;
    }

    @Override
    public void draw(GuiGraphics graphics, Theme theme, int x, int y, int w, int h) {
        double max = getMaxValue();
        if (max > 0) {
            Color4I.GRAY.draw(graphics, x, y + (int) ((h - 10) * value / max), w, 10);
        }
    }
}
