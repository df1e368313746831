package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's Screen: the input and render calls the stand-in game sends. */
public abstract class Screen {
    protected final Component title;
    protected Minecraft minecraft;
    public int width;
    public int height;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() { return title; }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.width = width;
        this.height = height;
        init();
    }

    protected void init() {}

    public abstract void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick);

    public boolean mouseClicked(double mouseX, double mouseY, int button) { return false; }

    public void mouseMoved(double mouseX, double mouseY) {}

    /** Esc (256) closes the screen unless the screen says otherwise. */
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // This stub has no shouldCloseOnEsc check, unlike Minecraft's Screen, and it also lacks
        // Tab and arrow-key focus navigation.
        if (keyCode == 256) {
            onClose();
            return true;
        }
        return false;
    }

    public boolean charTyped(char character, int modifiers) { return false; }

    public void tick() {}

    public void onClose() { minecraft.setScreen(null); }
}
