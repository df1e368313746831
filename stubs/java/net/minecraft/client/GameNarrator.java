package net.minecraft.client;

import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's narrator: prints what it would say. */
public final class GameNarrator {
    public void sayNow(Component message) {
        Minecraft.getInstance().out.println("[Narrator] " + message.getString());
    }
}
