package com.mojang.blaze3d.platform;

/** Stand-in for Minecraft's game window: only its GUI-scaled size. */
public final class Window {
    private final int width;
    private final int height;

    public Window(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getGuiScaledWidth() { return width; }

    public int getGuiScaledHeight() { return height; }
}
