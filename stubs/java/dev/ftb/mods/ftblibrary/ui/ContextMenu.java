package dev.ftb.mods.ftblibrary.ui;

import dev.ftb.mods.ftblibrary.ui.input.MouseButton;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;

/** Stand-in for FTB Library's context menu: one clickable row an item, closed by any click. */
public class ContextMenu extends Panel {
    private final List<ContextMenuItem> items;

    public ContextMenu(Panel panel, List<ContextMenuItem> items) {
        super(panel);
        this.items = items;
    }

    @Override
    public void addWidgets() {
        for (ContextMenuItem item : items) {
            add(new Button(this, item.title(), item.icon()) {
                @Override
                public void onClicked(MouseButton button) {
                    getGui().contextMenu = null;
                    item.callback().accept(this);
                }
            });
        }
    }

    @Override
    public void alignWidgets() {
        width = getWidgets().stream().mapToInt(widget -> getGui().getTheme().getStringWidth(widget.getTitle()) + 24).max().orElse(0);
        height = getWidgets().size() * 14;
        for (int i = 0; i < getWidgets().size(); i++) {
            getWidgets().get(i).setPosAndSize(0, i * 14, width, 14);
        }
    }

    @Override
    public void drawBackground(GuiGraphics graphics, Theme theme, int x, int y, int w, int h) {
        theme.drawButton(graphics, x, y, w, h, WidgetType.NORMAL);
    }
}
