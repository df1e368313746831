/*
 * Reads and writes the translation page options held in Config. Every setter saves the config spec
 * straight away, so each change is persisted on its own.
 */
package com.obrenex.fqtmod.client.ui;

import com.obrenex.fqtmod.Config;

/** Translation page settings lookup. */
final class BatchMenuSettings {
    private BatchMenuSettings() {}

    static String language() { return Config.TARGET_LANGUAGE.get(); }

    static void setLanguage(String value) { Config.TARGET_LANGUAGE.set(value); Config.SPEC.save(); }

    static String provider() { return Config.TRANSLATION_PROVIDER.get().name(); }

    static void setProvider(String value) {
        // valueOf needs the exact enum constant name and throws IllegalArgumentException for any
        // other string, before anything is saved.
        Config.TRANSLATION_PROVIDER.set(Config.TranslationProvider.valueOf(value));
        Config.SPEC.save();
    }

    static boolean showTts() { return Config.ENABLE_TTS_BUTTON.get(); }

    static void setShowTts(boolean value) { Config.ENABLE_TTS_BUTTON.set(value); Config.SPEC.save(); }

    static boolean showTranslate() { return Config.ENABLE_TRANSLATE_BUTTON.get(); }

    static void setShowTranslate(boolean value) { Config.ENABLE_TRANSLATE_BUTTON.set(value); Config.SPEC.save(); }

    static boolean warnLarge() { return Config.ENABLE_LARGE_TEXT_WARNING.get(); }

    static void setWarnLarge(boolean value) { Config.ENABLE_LARGE_TEXT_WARNING.set(value); Config.SPEC.save(); }
}
