package dev.ftb.mods.ftblibrary.ui;

import dev.ftb.mods.ftblibrary.ui.input.MouseButton;
import dev.ftb.mods.ftblibrary.util.TooltipList;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;

/** Stand-in for FTB Library's Panel: a widget holding widgets, with an optional scroll and clip. */
public abstract class Panel extends Widget {
    private final List<Widget> widgets = new ArrayList<>();
    int scrollX;
    int scrollY;
    private boolean onlyRenderInside;
    boolean onlyInteractInside;

    public Panel(Panel parent) {
        super(parent);
    }

    public abstract void addWidgets();

    public abstract void alignWidgets();

    public void add(Widget widget) { widgets.add(widget); }

    public List<Widget> getWidgets() { return widgets; }

    /** Rebuilds the children, their own children first, then lays them out. */
    public void refreshWidgets() {
        widgets.clear();
        addWidgets();
        widgets.forEach(widget -> {
            if (widget instanceof Panel panel) {
                panel.refreshWidgets();
            }
        });
        alignWidgets();
    }

    public void setOnlyRenderWidgetsInside(boolean value) { onlyRenderInside = value; }

    public void setOnlyInteractWithWidgetsInside(boolean value) { onlyInteractInside = value; }

    int getContentHeight() {
        return widgets.stream().mapToInt(widget -> widget.posY + widget.height).max().orElse(0);
    }

    @Override
    public void draw(GuiGraphics graphics, Theme theme, int x, int y, int w, int h) {
        drawBackground(graphics, theme, x, y, w, h);
        if (onlyRenderInside) {
            graphics.enableScissor(x, y, x + w, y + h);
        }
        for (Widget widget : widgets) {
            widget.draw(graphics, theme, widget.getX(), widget.getY(), widget.width, widget.height);
        }
        if (onlyRenderInside) {
            graphics.disableScissor();
        }
    }

    public void drawBackground(GuiGraphics graphics, Theme theme, int x, int y, int w, int h) {}

    /** The topmost child that takes the click wins. */
    @Override
    public boolean mousePressed(MouseButton button) {
        if (onlyInteractInside && !isMouseOver()) {
            return false;
        }
        for (int i = widgets.size() - 1; i >= 0; i--) {
            if (widgets.get(i).mousePressed(button)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void addMouseOverText(TooltipList list) {
        if (onlyInteractInside && !isMouseOver()) {
            return;
        }
        for (Widget widget : widgets) {
            if (widget.shouldAddMouseOverText()) {
                widget.addMouseOverText(list);
            }
        }
    }

    @Override
    public void tick() { new ArrayList<>(widgets).forEach(Widget::tick); }
}
