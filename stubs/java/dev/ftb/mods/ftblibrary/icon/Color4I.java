package dev.ftb.mods.ftblibrary.icon;

import net.minecraft.client.gui.GuiGraphics;

/** Stand-in for FTB Library's Color4I: a colour that draws as a filled rectangle. */
public final class Color4I extends Icon {
    public static final Color4I WHITE = rgb(0xFFFFFF);
    public static final Color4I GRAY = rgb(0x808080);

    private final int argb;

    private Color4I(int argb) {
        this.argb = argb;
    }

    public static Color4I rgb(int rgb) { return new Color4I(0xFF000000 | rgb); }

    public Color4I withAlpha(int alpha) { return new Color4I((alpha & 0xFF) << 24 | argb & 0xFFFFFF); }

    public int rgba() { return argb; }

    @Override
    public void draw(GuiGraphics graphics, int x, int y, int w, int h) {
        graphics.fill(x, y, x + w, y + h, argb);
    }
}
