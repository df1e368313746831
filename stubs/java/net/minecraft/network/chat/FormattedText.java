package net.minecraft.network.chat;

/** Stand-in for Minecraft's FormattedText: a piece of text with a plain string form. */
public interface FormattedText {
    String getString();
}
