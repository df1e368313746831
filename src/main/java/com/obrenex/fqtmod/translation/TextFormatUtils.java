package com.obrenex.fqtmod.translation;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.locale.Language;

/** Helpers for FTB Quests' raw quest texts. */
public final class TextFormatUtils {
    private static final Pattern KEY = Pattern.compile("\\{([^{}\\s]+)}");

    private TextFormatUtils() {}

    /**
     * Replaces each {translation.key} part with its text in the game language. Unknown keys, and
     * FTB markers such as {@pagebreak}, stay as written. Null gives null.
     */
    public static String resolveTranslationKeys(String raw) {
        if (raw == null || raw.indexOf('{') < 0) {
            return raw;
        }
        Language language = Language.getInstance();
        Matcher matcher = KEY.matcher(raw);
        StringBuilder out = new StringBuilder();
        while (matcher.find()) {
            String key = matcher.group(1);
            String text = language.has(key) ? language.getOrDefault(key) : matcher.group();
            matcher.appendReplacement(out, Matcher.quoteReplacement(text));
        }
        return matcher.appendTail(out).toString();
    }
}
