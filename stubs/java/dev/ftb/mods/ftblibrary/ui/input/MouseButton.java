package dev.ftb.mods.ftblibrary.ui.input;

/** Stand-in for FTB Library's mouse button. */
public enum MouseButton {
    LEFT,
    RIGHT;

    public boolean isLeft() { return this == LEFT; }
}
