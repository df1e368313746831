package dev.ftb.mods.ftbquests.quest.theme.property;

import dev.ftb.mods.ftblibrary.icon.Color4I;

import java.util.function.Supplier;

/** Stand-in for FTB Quests' theme properties: the two colours the mod reads. */
public final class ThemeProperties {
    public static final Supplier<Color4I> WIDGET_BORDER = () -> Color4I.rgb(0x5A5A5A);
    public static final Supplier<Color4I> WIDGET_BACKGROUND = () -> Color4I.rgb(0x1E1E1E);

    private ThemeProperties() {}
}
