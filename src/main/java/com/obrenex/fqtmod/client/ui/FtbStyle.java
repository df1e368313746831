package com.obrenex.fqtmod.client.ui;

import dev.ftb.mods.ftblibrary.icon.Color4I;
import dev.ftb.mods.ftblibrary.icon.Icons;
import dev.ftb.mods.ftblibrary.ui.GuiHelper;
import dev.ftb.mods.ftblibrary.ui.Theme;
import dev.ftb.mods.ftblibrary.util.TooltipList;
import dev.ftb.mods.ftbquests.quest.theme.property.ThemeProperties;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;

/**
 * Plain FTB theme atoms: theme shape/shade, status colours, and truncation helpers.
 */
final class FtbStyle {
    static final Color4I ON = Color4I.rgb(0x33AA33);
    static final Color4I OFF = Color4I.rgb(0xD52834);
    static final Color4I HEADER = Color4I.rgb(0xFFFF55);
    static final Color4I MUTED = Color4I.rgb(0xA0A0A0);
    static final Color4I WARNING = Color4I.rgb(0xFFAA00);

    private static final int TOOLTIP_WIDTH = 190;

    private FtbStyle() {}

    /** The theme's widget border colour. */
    static Color4I border() { return ThemeProperties.WIDGET_BORDER.get(); }

    /** The theme's background shade for recessed controls. */
    static Color4I shade() { return ThemeProperties.WIDGET_BACKGROUND.get(); }

    static Color4I separator() { return Color4I.WHITE.withAlpha(40); }

    static void frame(GuiGraphics g, int x, int y, int w, int h) {
        GuiHelper.drawHollowRect(g, x, y, w, h, border(), false);
    }

    static void strip(GuiGraphics g, int x, int y, int w, int h, boolean below) {
        shade().draw(g, x, y, w, h);
        // When below is true the 1 px border goes on the strip's bottom edge, otherwise on its
        // top.
        border().draw(g, x, below ? y + h - 1 : y, w, 1);
    }

    /** The hover highlight, a faint white wash. */
    static void hover(GuiGraphics g, int x, int y, int w, int h) {
        Color4I.WHITE.withAlpha(33).draw(g, x, y, w, h);
    }

    /** A themed checkbox — recessed shading, hollow border, and accept tick. */
    static void checkbox(GuiGraphics g, int x, int y, int size, boolean value, boolean enabled) {
        shade().draw(g, x, y, size, size);
        GuiHelper.drawHollowRect(g, x, y, size, size, Color4I.WHITE.withAlpha(90), false);
        if (value) {
            (enabled ? Icons.ACCEPT : Icons.ACCEPT_GRAY).draw(g, x + 1, y + 1, size - 2, size - 2);
        }
    }

    /** A recessed progress bar filled left-to-right by {@code fraction}. */
    static void progress(GuiGraphics g, int x, int y, int w, int h, double fraction, Color4I fill) {
        shade().draw(g, x, y, w, h);
        // The fraction is clamped to 0..1 and fills inside the 1 px border: w=50, fraction 0.5
        // gives round(0.5 * 48) = 24 px.
        int inner = (int) Math.round(Math.max(0D, Math.min(1D, fraction)) * (w - 2));
        if (inner > 0) {
            fill.draw(g, x + 1, y + 1, inner, h - 2);
        }
        GuiHelper.drawHollowRect(g, x, y, w, h, Color4I.WHITE.withAlpha(60), false);
    }

    /** Y to centre one default-height line of text in a row. */
    static int textY(int y, int h) {
        // Assumes a 7 px text line: a row of height 18 puts text at y + 5.
        return y + (h - 7) / 2;
    }

    /**
     * Returns the text unchanged if it fits and an empty component if width <= 0. A truncated
     * result is a flat literal carrying only the root style.
     */
    static Component fit(Theme theme, Component text, int width) {
        if (width <= 0) {
            return Component.empty();
        } else if (theme.getStringWidth(text) <= width) {
            return text;
        }

        // The ellipsis carries the text's own style so the truncation matches the text visually.
        var ellipsis = Component.literal("…").withStyle(text.getStyle());
        String plain = text.getString();
        // Starts from the longest prefix that fits alone, then shortens until prefix plus ellipsis
        // fits. If none does, only the ellipsis remains, even if wider than width.
        int length = theme.trimStringToWidth(plain, width).length();

        while (length > 0) {
            var candidate = Component.literal(plain.substring(0, length)).withStyle(text.getStyle());
            if (theme.getStringWidth(candidate) + theme.getStringWidth(ellipsis) <= width) {
                break;
            }
            length--;
        }

        return Component.literal(plain.substring(0, length) + "…").withStyle(text.getStyle());
    }

    /** Draws left-aligned themed text fitted to {@code width}; returns the drawn width. */
    static int text(GuiGraphics g, Theme theme, Component text, int x, int y, int width, Color4I color) {
        var out = fit(theme, text, width);
        theme.drawString(g, out, x, y, color, 0);
        return theme.getStringWidth(out);
    }

    /** Draws right-aligned themed text fitted to {@code width} at right edge {@code right}. */
    static int textRight(GuiGraphics g, Theme theme, Component text, int right, int y, int width, Color4I color) {
        var out = fit(theme, text, width);
        int w = theme.getStringWidth(out);
        // Returns the drawn width so callers can reserve the space to the left.
        theme.drawString(g, out, right - w, y, color, 0);
        return w;
    }

    /** Draws centred themed text fitted to {@code width}. */
    static void textCentered(GuiGraphics g, Theme theme, Component text, int x, int y, int width, Color4I color) {
        var out = fit(theme, text, width);
        // Integer division rounds a leftover odd pixel to the left.
        theme.drawString(g, out, x + (width - theme.getStringWidth(out)) / 2, y, color, 0);
    }

    /**
     * Adds the title, then each line of the description split on {@code \n} and wrapped at
     * {@link #TOOLTIP_WIDTH}, in gray.
     */
    static void tooltip(TooltipList list, Component title, Component description) {
        // Null or empty title and description are both skipped, so the list may receive nothing.
        if (title != null && !title.getString().isEmpty()) {
            list.add(title);
        }

        if (description == null || description.getString().isEmpty()) {
            return;
        }

        // Explicit \n breaks are kept, then each part wraps at 190 px; every line becomes plain
        // gray text, losing its original styling.
        for (String part : description.getString().split("\n")) {
            for (var line : Minecraft.getInstance().font.getSplitter().splitLines(part, TOOLTIP_WIDTH, Style.EMPTY)) {
                list.add(Component.literal(line.getString()).withStyle(ChatFormatting.GRAY));
            }
        }
    }
}
