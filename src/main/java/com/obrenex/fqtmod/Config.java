/*
 * Defines the mod's client settings on one ModConfigSpec builder: each static field adds a key
 * with its default, in declaration order, and SPEC is built from them after the last one. Callers
 * read a value with get(), and the batch manager changes two of them with set() followed by
 * SPEC.save().
 */
package com.obrenex.fqtmod;

import net.neoforged.neoforge.common.ModConfigSpec;

/** The mod's client settings, saved in config/ftbquesttransl-client.toml. */
public final class Config {
    /** The translation services the settings page offers; AUTO takes DeepL when a key is set, else Google. */
    public enum TranslationProvider {
        AUTO,
        GOOGLE,
        MYMEMORY,
        DEEPL
    }

    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    /**
     * A language code in the same form the language picker lists; "uk" is that list's first entry.
     */
    public static final ModConfigSpec.ConfigValue<String> TARGET_LANGUAGE =
            BUILDER.define("targetLanguage", "uk");
    public static final ModConfigSpec.EnumValue<TranslationProvider> TRANSLATION_PROVIDER =
            BUILDER.defineEnum("translationProvider", TranslationProvider.AUTO);
    public static final ModConfigSpec.BooleanValue ENABLE_TTS_BUTTON =
            BUILDER.define("enableTtsButton", true);
    public static final ModConfigSpec.BooleanValue ENABLE_TRANSLATE_BUTTON =
            BUILDER.define("enableTranslateButton", true);
    public static final ModConfigSpec.BooleanValue ENABLE_LARGE_TEXT_WARNING =
            BUILDER.define("enableLargeTextWarning", true);
    public static final ModConfigSpec.BooleanValue AUTO_SHOW_RESULTS =
            BUILDER.define("autoShowResults", true);
    public static final ModConfigSpec.BooleanValue REMEMBER_STATE =
            BUILDER.define("rememberState", true);

    public static final ModConfigSpec SPEC = BUILDER.build();

    private Config() {}
}
