package net.minecraft.network.chat;

/** Stand-in for Minecraft's Component: literal or translatable text with a style and siblings. */
public interface Component extends FormattedText {
    Style getStyle();

    MutableComponent copy();

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent empty() {
        return literal("");
    }

    /** Resolved against the loaded language files when read, with Minecraft's %s and %1$s arguments. */
    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }
}
