package dev.ftb.mods.ftblibrary.ui;

import dev.ftb.mods.ftblibrary.icon.Color4I;

import net.minecraft.client.gui.GuiGraphics;

/** Stand-in for FTB Library's drawing helpers. */
public final class GuiHelper {
    private GuiHelper() {}

    public static void drawHollowRect(GuiGraphics graphics, int x, int y, int w, int h, Color4I color, boolean roundEdges) {
        // roundEdges is ignored here; FTB Library leaves the corner pixels out when it is true.
        color.draw(graphics, x, y, w, 1);
        color.draw(graphics, x, y + h - 1, w, 1);
        color.draw(graphics, x, y, 1, h);
        color.draw(graphics, x + w - 1, y, 1, h);
    }
}
