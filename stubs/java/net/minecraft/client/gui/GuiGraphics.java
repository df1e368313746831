package net.minecraft.client.gui;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's GuiGraphics: records the texts and the tooltip of a frame instead of drawing. */
public final class GuiGraphics {
    public record Text(String text, int x, int y) {}

    private final List<Text> texts = new ArrayList<>();
    private final Deque<int[]> scissors = new ArrayDeque<>();
    private List<Component> tooltip = List.of();

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        return drawString(font, text.getString(), x, y, color, shadow);
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        int[] clip = scissors.peek();
        // Text is kept or dropped whole by its start point, unlike Minecraft, which clips pixels,
        // so text that is partly inside the scissor shows in part.
        if (!text.isEmpty() && (clip == null || x >= clip[0] && y >= clip[1] && x < clip[2] && y < clip[3])) {
            texts.add(new Text(text, x, y));
        }
        return x + font.width(text);
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {}

    public void enableScissor(int x1, int y1, int x2, int y2) {
        int[] outer = scissors.peek();
        scissors.push(outer == null ? new int[] {x1, y1, x2, y2} : new int[] {
                Math.max(x1, outer[0]), Math.max(y1, outer[1]), Math.min(x2, outer[2]), Math.min(y2, outer[3])});
    }

    public void disableScissor() { scissors.pop(); }

    public void renderComponentTooltip(Font font, List<Component> lines, int x, int y) { tooltip = lines; }

    public List<Text> texts() { return texts; }

    public List<Component> tooltip() { return tooltip; }
}
