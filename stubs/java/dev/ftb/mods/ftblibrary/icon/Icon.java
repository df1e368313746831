package dev.ftb.mods.ftblibrary.icon;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

/** Stand-in for FTB Library's Icon: a named picture, recorded in a frame as "[name]". */
public abstract class Icon {
    private static final Icon EMPTY = new Icon() {
        @Override public void draw(GuiGraphics graphics, int x, int y, int w, int h) {}
    };

    public abstract void draw(GuiGraphics graphics, int x, int y, int w, int h);

    /** Tinting changes no text, so the icon stays as it is. */
    public Icon withTint(Color4I color) { return this; }

    public static Icon empty() { return EMPTY; }

    public static Icon getIcon(String name) {
        return new Icon() {
            @Override
            public void draw(GuiGraphics graphics, int x, int y, int w, int h) {
                graphics.drawString(Minecraft.getInstance().font, "[" + name + "]", x, y, -1, false);
            }
        };
    }
}
