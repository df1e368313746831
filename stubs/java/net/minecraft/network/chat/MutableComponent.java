package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

/** Stand-in for Minecraft's MutableComponent. */
public class MutableComponent implements Component {
    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    @Override public Style getStyle() { return style; }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(key == null ? text : resolve());
        siblings.forEach(sibling -> out.append(sibling.getString()));
        return out.toString();
    }

    private String resolve() {
        Object[] plain = Arrays.stream(args)
                .map(arg -> arg instanceof FormattedText formatted ? formatted.getString() : String.valueOf(arg))
                .toArray();
        try {
            // String.format also accepts specifiers such as %d, while Minecraft takes only %s,
            // %1$s and %%.
            return String.format(Locale.ROOT, Language.getInstance().getOrDefault(key), plain);
        } catch (IllegalFormatException error) {
            // A bad format gives the key here; Minecraft shows the translated text unformatted.
            return key;
        }
    }

    @Override
    public MutableComponent copy() {
        MutableComponent copy = new MutableComponent(text, key, args);
        copy.style = style;
        copy.siblings.addAll(siblings);
        return copy;
    }

    public MutableComponent withStyle(ChatFormatting... formats) {
        for (ChatFormatting format : formats) {
            style = style.applyFormat(format);
        }
        return this;
    }

    public MutableComponent withStyle(Style value) {
        style = value;
        return this;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent append(String sibling) {
        return append(Component.literal(sibling));
    }

    @Override public String toString() { return getString(); }
}
