package com.obrenex.fqtmod.translation;

import com.obrenex.fqtmod.Config;
import com.obrenex.fqtmod.SecretsConfig;

/** The translation settings in use: the target language and the chosen service. */
public final class QuestTranslationManager {
    private static final QuestTranslationManager INSTANCE = new QuestTranslationManager();

    private QuestTranslationManager() {}

    public static QuestTranslationManager getInstance() {
        return INSTANCE;
    }

    public String getTargetLanguage() {
        return Config.TARGET_LANGUAGE.get();
    }

    /** The configured service; AUTO takes DeepL when a key is set, else Google. */
    public TranslationProvider getActiveProvider() {
        return switch (Config.TRANSLATION_PROVIDER.get()) {
            case GOOGLE -> TranslationServices.GOOGLE;
            case MYMEMORY -> TranslationServices.MYMEMORY;
            case DEEPL -> TranslationServices.DEEPL;
            case AUTO -> {
                String key = SecretsConfig.getDeepLApiKey();
                yield key == null || key.isBlank() ? TranslationServices.GOOGLE : TranslationServices.DEEPL;
            }
        };
    }
}
