package dev.ftb.mods.ftbquests.quest;

import dev.ftb.mods.ftblibrary.icon.Icon;

import net.minecraft.network.chat.Component;

/** Stand-in for FTB Quests' QuestObjectBase: an id, a raw title and its rendered, cached form. */
public abstract class QuestObjectBase {
    public final long id;
    private final String rawTitle;
    private final Icon icon;
    private Component cachedTitle;

    protected QuestObjectBase(long id, String rawTitle, Icon icon) {
        this.id = id;
        this.rawTitle = rawTitle;
        this.icon = icon;
    }

    public String getRawTitle() { return rawTitle; }

    public Component getTitle() {
        if (cachedTitle == null) {
            cachedTitle = render(rawTitle);
        }
        return cachedTitle;
    }

    public Icon getIcon() { return icon; }

    public void clearCachedData() { cachedTitle = null; }

    /** A raw text that is a whole "{key}" becomes a translatable component; any other is literal. */
    protected static Component render(String raw) {
        return raw.matches("\\{[^{}\\s]+}") ? Component.translatable(raw.substring(1, raw.length() - 1)) : Component.literal(raw);
    }
}
