/*
 * Lists target languages as rows of a searchable picker. A static ordered table of code and
 * English name feeds addRows, which receives the search query, and a clicked row hands its code to
 * the caller's callback. The row of the translation manager's current target language is marked,
 * and with onlySupported the active provider filters the table. The static languageName lookup
 * lets other screens show a readable name for a code.
 */
package com.obrenex.fqtmod.client.ui;

import com.obrenex.fqtmod.translation.QuestTranslationManager;
import com.obrenex.fqtmod.translation.TranslationProvider;

import dev.ftb.mods.ftblibrary.icon.Icons;
import dev.ftb.mods.ftblibrary.ui.BaseScreen;
import dev.ftb.mods.ftblibrary.ui.Panel;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;

/** Target language picker; the current language is marked. */
public final class LanguageSelectorScreen extends PickerScreen {
    /**
     * Insertion order is kept, so rows always appear in the order of the pairs below.
     */
    private static final Map<String, String> LANGUAGES = new LinkedHashMap<>();

    static {
        // Alternating code and name; the loop steps by two and reads i + 1, so the array must hold
        // an even count.
        String[] pairs = {"uk", "Ukrainian", "en", "English", "de", "German", "fr", "French", "es", "Spanish",
                "it", "Italian", "pl", "Polish", "pt", "Portuguese", "cs", "Czech", "nl", "Dutch", "sv", "Swedish",
                "tr", "Turkish", "ru", "Russian", "be", "Belarusian", "kk", "Kazakh", "ja", "Japanese",
                "ko", "Korean", "zh", "Chinese"};
        for (int i = 0; i < pairs.length; i += 2) {
            LANGUAGES.put(pairs[i], pairs[i + 1]);
        }
    }

    private final Consumer<String> onSelect;
    private final boolean onlySupported;

    /** With onlySupported, only the languages the active translation service supports are listed. */
    public LanguageSelectorScreen(BaseScreen parent, Consumer<String> onSelect, boolean onlySupported) {
        super(parent);
        this.onSelect = onSelect;
        this.onlySupported = onlySupported;
    }

    /** The English name of a language code, or the code itself when it is not listed. */
    public static String languageName(String code) {
        // For example "ja" gives "Japanese", while an unlisted "fi" comes back as "fi".
        return LANGUAGES.getOrDefault(code, code);
    }

    @Override
    public Component getTitle() { return text("language_picker_title"); }

    @Override
    protected Component searchHint() { return text("language_search"); }

    @Override
    protected void addRows(Panel list, String query) {
        String current = QuestTranslationManager.getInstance().getTargetLanguage();
        TranslationProvider provider = QuestTranslationManager.getInstance().getActiveProvider();
        LANGUAGES.forEach((code, name) -> {
            // A language is listed only when the filter is off or the provider supports its code,
            // and the query is checked against both its name and its code.
            if ((!onlySupported || provider.supportsLanguage(code)) && matches(query, name, code)) {
                list.add(new Row(list, Icons.GLOBE, Component.literal(name), Component.literal(code),
                        code.equals(current), () -> onSelect.accept(code)));
            }
        });
    }
}
