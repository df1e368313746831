package dev.ftb.mods.ftblibrary.ui;

import dev.ftb.mods.ftblibrary.icon.Color4I;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;

/** Stand-in for FTB Library's Theme: text measuring and drawing through the game's font. */
public class Theme {
    public static final Theme DEFAULT = new Theme();

    public Color4I getContentColor(WidgetType type) {
        return type == WidgetType.DISABLED ? Color4I.GRAY : type == WidgetType.MOUSE_OVER ? Color4I.rgb(0xFFFFA0) : Color4I.WHITE;
    }

    public int getStringWidth(String text) { return Minecraft.getInstance().font.width(text); }

    public int getStringWidth(FormattedText text) { return Minecraft.getInstance().font.width(text); }

    public String trimStringToWidth(String text, int width) {
        return Minecraft.getInstance().font.plainSubstrByWidth(text, width);
    }

    /**
     * Ignores flags and flattens styled text to plain, unshadowed text; FTB Library's Theme
     * applies flags such as shadow and centring.
     */
    public int drawString(GuiGraphics graphics, Object text, int x, int y, Color4I color, int flags) {
        String plain = text instanceof FormattedText formatted ? formatted.getString() : String.valueOf(text);
        return graphics.drawString(Minecraft.getInstance().font, Component.literal(plain), x, y, color.rgba(), false);
    }

    public void drawButton(GuiGraphics graphics, int x, int y, int w, int h, WidgetType type) {
        Color4I.rgb(type == WidgetType.MOUSE_OVER ? 0x505050 : 0x3C3C3C).draw(graphics, x, y, w, h);
    }
}
