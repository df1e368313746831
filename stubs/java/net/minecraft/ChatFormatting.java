package net.minecraft;

/** Stand-in for Minecraft's text formatting codes: only the ones the mod uses. */
public enum ChatFormatting {
    GRAY, DARK_GRAY, YELLOW, BOLD
}
