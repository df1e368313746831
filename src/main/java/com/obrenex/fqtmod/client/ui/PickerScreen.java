/*
 * Base for selector screens: a back button, a search box and a scrolling list of rows. Each edit
 * in the search box stores a trimmed, lower-cased query, rebuilds the list through the subclass's
 * addRows and scrolls back to the top. Clicking a row runs its choose action and then reopens the
 * parent screen, which is also what Esc and the back button do.
 */
package com.obrenex.fqtmod.client.ui;

import dev.ftb.mods.ftblibrary.icon.Icon;
import dev.ftb.mods.ftblibrary.icon.Icons;
import dev.ftb.mods.ftblibrary.ui.BaseScreen;
import dev.ftb.mods.ftblibrary.ui.Button;
import dev.ftb.mods.ftblibrary.ui.Panel;
import dev.ftb.mods.ftblibrary.ui.PanelScrollBar;
import dev.ftb.mods.ftblibrary.ui.SimpleButton;
import dev.ftb.mods.ftblibrary.ui.TextBox;
import dev.ftb.mods.ftblibrary.ui.Theme;
import dev.ftb.mods.ftblibrary.ui.WidgetType;
import dev.ftb.mods.ftblibrary.ui.input.Key;
import dev.ftb.mods.ftblibrary.ui.input.MouseButton;
import dev.ftb.mods.ftblibrary.util.TooltipList;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Common shell of the selector screens — a back button, a live-filter search box, and a scrolling
 * row list.
 */
abstract class PickerScreen extends BaseScreen {
    /**
     * Height of the title strip; the search box and list are placed below it.
     */
    private static final int TITLE = 18;
    /**
     * Row height; rows are stacked with a one-pixel gap, so each one takes 19 pixels.
     */
    private static final int ROW = 18;

    protected final BaseScreen parent;
    private TextBox search;
    private Panel list;
    private PanelScrollBar scroll;
    /**
     * Starts empty, so matches lets every row through until something is typed.
     */
    private String query = "";

    PickerScreen(BaseScreen parent) {
        this.parent = parent;
    }

    protected abstract Component searchHint();

    /** Adds the filtered rows to {@code list}. {@code query} is already trimmed and case-folded. */
    protected abstract void addRows(Panel list, String query);

    /**
     * query must already be lower-cased, because only the names are folded here. Null names are
     * skipped, and a row matches if any of its names contains the query.
     */
    protected static boolean matches(String query, String... names) {
        if (query.isEmpty()) {
            return true;
        }

        for (String name : names) {
            if (name != null && name.toLowerCase(Locale.ROOT).contains(query)) {
                return true;
            }
        }

        return false;
    }

    /** A text of the batch menu, whose keys the selector screens share. */
    protected static Component text(String key, Object... args) {
        return Component.translatable("ftbquesttransl.batch.menu." + key, args);
    }

    @Override
    public Theme getTheme() {
        return parent.getTheme();
    }

    @Override
    public boolean onInit() {
        // The size follows the scaled window less 16, clamped: a 400 by 200 window gives 300 by
        // 184.
        setSize(Math.max(160, Math.min(300, getScreen().getGuiScaledWidth() - 16)),
                Math.max(140, Math.min(250, getScreen().getGuiScaledHeight() - 16)));
        return true;
    }

    @Override
    public boolean shouldCloseOnEsc() {
        // Esc is left to onClosedByKey, which reopens the parent screen.
        return false;
    }

    @Override
    public boolean onClosedByKey(Key key) {
        if (key.escOrInventory()) {
            returnToParent();

            return true;
        }

        return false;
    }

    @Override
    public void onBack() {
        returnToParent();
    }

    protected void returnToParent() {
        closeGui(false);
        parent.openGui();
    }

    @Override
    public void addWidgets() {
        // Icon-only back button with a hover highlight.
        var back = new SimpleButton(this, Component.translatable("ftbquesttransl.batch.menu.back_menu"),
                Icons.LEFT, (widget, button) -> returnToParent()) {
            @Override
            public void draw(GuiGraphics g, Theme theme, int x, int y, int w, int h) {
                if (isMouseOver()) {
                    FtbStyle.hover(g, x, y, w, h);
                }
                Icons.LEFT.draw(g, x + 1, y + 1, w - 2, h - 2);
            }
        };
        back.setPosAndSize(2, 2, 14, 14);
        add(back);

        search = new TextBox(this) {
            @Override
            public void onTextChanged() {
                // Changing the query makes the list's addWidgets call addRows again with the new
                // filter.
                query = getText().trim().toLowerCase(Locale.ROOT);

                // The search box is built before the list and scroll bar, so these null checks
                // cover a text change that arrives before they exist.
                if (PickerScreen.this.list != null) {
                    PickerScreen.this.list.refreshWidgets();
                }

                if (PickerScreen.this.scroll != null) {
                    PickerScreen.this.scroll.setValue(0);
                }
            }
        };
        search.ghostText = searchHint().getString();
        search.setMaxLength(128);
        search.setText(query, false);
        search.setPosAndSize(4, TITLE + 4, width - 8, 16);
        add(search);

        list = new Panel(this) {
            @Override
            public void addWidgets() {
                // The current query is read on every rebuild, so the rows always reflect the
                // latest search text.
                PickerScreen.this.addRows(this, query);
            }

            @Override
            public void alignWidgets() {
                int y = 0;

                for (var widget : getWidgets()) {
                    // Each row spans the full panel width, giving rows at y = 0, 19, 38 and so on.
                    widget.setPosAndSize(0, y, width, ROW);
                    y += ROW + 1;
                }
            }
        };
        list.setOnlyRenderWidgetsInside(true);
        list.setOnlyInteractWithWidgetsInside(true);
        int top = TITLE + 24;
        // The list starts at 42 and leaves 18 pixels on the right for the scroll bar; a height of
        // 184 gives 184 - 42 - 4 = 138.
        list.setPosAndSize(4, top, width - 18, Math.max(8, height - top - 4));
        add(list);

        scroll = new PanelScrollBar(this, list);
        // One scroll step is one row plus its gap, so each step moves by exactly one row.
        scroll.setScrollStep(ROW + 1);
        scroll.setPosAndSize(width - 12, top, 8, list.height);
        add(scroll);
    }

    @Override
    public void alignWidgets() {
        list.alignWidgets();
    }

    @Override
    public void drawBackground(GuiGraphics g, Theme theme, int x, int y, int w, int h) {
        super.drawBackground(g, theme, x, y, w, h);
        FtbStyle.strip(g, x, y, w, TITLE, true);
        FtbStyle.text(g, theme, getTitle().copy().withStyle(ChatFormatting.BOLD), x + 20,
                FtbStyle.textY(y, TITLE), w - 24, theme.getContentColor(WidgetType.NORMAL));
    }

    @Override
    public void drawForeground(GuiGraphics g, Theme theme, int x, int y, int w, int h) {
        FtbStyle.frame(g, x, y, w, h);
        super.drawForeground(g, theme, x, y, w, h);
    }

    /** A themed row — icon, left-aligned name, right-aligned hint, and a tick when current. */
    protected final class Row extends Button {
        private final Component name;
        private final Component hint;
        private final boolean current;
        private final Runnable choose;

        Row(Panel list, Icon icon, Component name, Component hint, boolean current, Runnable choose) {
            super(list, name, icon);
            this.name = name;
            this.hint = hint;
            this.current = current;
            this.choose = choose;
        }

        @Override
        public void onClicked(MouseButton button) {
            // Only left clicks choose a row; other buttons do nothing.
            if (!button.isLeft()) {
                return;
            }

            playClickSound();
            choose.run();
            // choose runs first, so the callback has stored the choice before the parent screen
            // reopens.
            returnToParent();
        }

        @Override
        public void addMouseOverText(TooltipList list) {
            list.add(name);
        }

        @Override
        public void draw(GuiGraphics g, Theme theme, int x, int y, int w, int h) {
            boolean hovered = isMouseOver();

            if (hovered) {
                FtbStyle.hover(g, x, y, w, h);
            } else if (current) {
                FtbStyle.ON.withAlpha(30).draw(g, x, y, w, h);
            }

            icon.draw(g, x + 2, y + 1, 16, 16);

            int textY = FtbStyle.textY(y, h);
            int right = x + w - 4;

            // The right edge moves left: 10 pixels for the tick plus a 4-pixel gap, then the hint,
            // capped at a third of the row width, plus 6 more pixels.
            if (current) {
                Icons.ACCEPT.draw(g, right - 10, y + (h - 10) / 2, 10, 10);
                right -= 10 + 4;
            }

            right -= FtbStyle.textRight(g, theme, hint, right, textY, w / 3, FtbStyle.MUTED) + 6;

            // The current row's name uses the header colour unless hovered.
            var color = current && !hovered ? FtbStyle.HEADER : theme.getContentColor(WidgetType.mouseOver(hovered));

            // The name gets whatever is left after the 22-pixel icon column. For w = 282, a
            // current row with a 40-pixel hint leaves 278 - 14 - 46 - 22 = 196.
            FtbStyle.text(g, theme, name, x + 18 + 4, textY, right - x - 18 - 4, color);
        }
    }
}
