package com.obrenex.fqtmod.translation;

import java.io.IOException;

/** A translation service as the jobs and the menu see it. */
public interface TranslationProvider {
    /** The service's name, as the provider setting spells it (e.g. "GOOGLE"). */
    String name();

    /** Whether the service can translate into this language code (e.g. "uk", "pt-BR"). */
    boolean supportsLanguage(String code);

    /** The text in the target language; any failed or unreadable request throws. */
    String translate(String text, String targetLanguage) throws IOException;
}
