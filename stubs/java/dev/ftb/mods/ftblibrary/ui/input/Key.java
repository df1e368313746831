package dev.ftb.mods.ftblibrary.ui.input;

/** Stand-in for FTB Library's key event: GLFW key codes, with E as the inventory key. */
public record Key(int keyCode) {
    public boolean esc() { return keyCode == 256; }

    public boolean enter() { return keyCode == 257; }

    public boolean backspace() { return keyCode == 259; }

    public boolean escOrInventory() { return esc() || keyCode == 69; }
}
