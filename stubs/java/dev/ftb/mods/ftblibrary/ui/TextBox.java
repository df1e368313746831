package dev.ftb.mods.ftblibrary.ui;

import dev.ftb.mods.ftblibrary.icon.Color4I;
import dev.ftb.mods.ftblibrary.ui.input.Key;
import dev.ftb.mods.ftblibrary.ui.input.MouseButton;

import net.minecraft.client.gui.GuiGraphics;

/** Stand-in for FTB Library's TextBox: focused by a click, then takes typing and backspace. */
public class TextBox extends Widget {
    public String ghostText = "";
    private String text = "";
    private int maxLength = 1024;

    public TextBox(Panel panel) {
        super(panel);
    }

    public String getText() { return text; }

    public void setMaxLength(int value) { maxLength = value; }

    public void setText(String value, boolean triggerChange) {
        text = value;
        if (triggerChange) {
            onTextChanged();
        }
    }

    public void onTextChanged() {}

    public boolean isFocused() { return getGui().focused == this; }

    @Override
    public boolean mousePressed(MouseButton button) {
        if (!isMouseOver()) {
            return false;
        }
        getGui().focused = this;
        return true;
    }

    @Override
    public boolean charTyped(char character) {
        if (text.length() < maxLength) {
            setText(text + character, true);
        }
        return true;
    }

    /** A focused box takes every key but Esc. */
    @Override
    public boolean keyPressed(Key key) {
        if (key.esc()) {
            return false;
        }
        // Backspace is the only editing key and works only at the end of the text; FTB Library's
        // text box also moves a cursor, selects text and handles Enter.
        if (key.backspace() && !text.isEmpty()) {
            setText(text.substring(0, text.length() - 1), true);
        }
        return true;
    }

    @Override
    public void draw(GuiGraphics graphics, Theme theme, int x, int y, int w, int h) {
        Color4I.rgb(0x101010).draw(graphics, x, y, w, h);
        boolean ghost = text.isEmpty() && !isFocused();
        theme.drawString(graphics, ghost ? ghostText : text + (isFocused() ? "_" : ""), x + 4, y + (h - 8) / 2,
                ghost ? Color4I.GRAY : Color4I.WHITE, 0);
    }
}
