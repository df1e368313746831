package net.minecraft.client.gui;

import net.minecraft.client.StringSplitter;
import net.minecraft.network.chat.FormattedText;

/** Stand-in for Minecraft's Font: every character is 6 pixels wide, lines are 9 high. */
public final class Font {
    public final int lineHeight = 9;
    private final StringSplitter splitter = new StringSplitter(this);

    public int width(String text) { return text.length() * 6; }

    /**
     * Bold text measures as plain here; Minecraft's Font widens bold glyphs.
     */
    public int width(FormattedText text) { return width(text.getString()); }

    public String plainSubstrByWidth(String text, int width) {
        return text.substring(0, Math.max(0, Math.min(text.length(), width / 6)));
    }

    public StringSplitter getSplitter() { return splitter; }
}
