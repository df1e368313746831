package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

/** Stand-in for Minecraft's StringSplitter: word wrapping by the font's widths. */
public final class StringSplitter {
    private final Font font;

    public StringSplitter(Font font) {
        this.font = font;
    }

    /**
     * A word wider than the width stays whole on its line and the style is ignored; Minecraft's
     * splitter breaks such words and also breaks at newlines.
     */
    public List<FormattedText> splitLines(String text, int width, Style style) {
        List<FormattedText> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (String word : text.split(" ", -1)) {
            if (line.length() > 0 && font.width(line + " " + word) > width) {
                lines.add(Component.literal(line.toString()));
                line.setLength(0);
            }
            line.append(line.length() > 0 ? " " : "").append(word);
        }
        lines.add(Component.literal(line.toString()));
        return lines;
    }
}
