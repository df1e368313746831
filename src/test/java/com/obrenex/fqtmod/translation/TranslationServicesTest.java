/*
 * Tests the translation services and the provider choice against the local stub server, which
 * echoes the text back with the target language as a prefix, and tests how translation keys
 * resolve. The server and game folder are set up once for the class. The DeepL key lives in the
 * secrets file, which tests rewrite with TestGame.writeDeepLKey between calls.
 */
package com.obrenex.fqtmod.translation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obrenex.fqtmod.Config;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TranslationServicesTest {
    /**
     * Holds &, ?, %, # and +, which have meaning in URLs and form bodies, plus a non-ASCII letter;
     * getting the text back unchanged shows that request and reply carry it intact.
     */
    private static final String TEXT = "Fish & chips? 100% #1 + ü";

    @TempDir
    static Path dir;
    private static HttpServer server;

    @BeforeAll
    static void start() throws IOException {
        TestGame.enter(dir, "World", null);
        server = TestGame.serve(0);
    }

    @AfterAll
    static void stop() {
        server.stop(0);
        System.clearProperty("ftbquesttransl.api.base");
    }

    @Test
    void googleAndMyMemoryTranslateThroughTheirApis() throws IOException {
        assertEquals("[uk] " + TEXT, TranslationServices.GOOGLE.translate(TEXT, "uk"));
        assertEquals("[uk] " + TEXT, TranslationServices.MYMEMORY.translate(TEXT, "uk"));
    }

    @Test
    void deepLNeedsAKeyAndTakesItsOwnLanguageCodes() throws IOException {
        // A key made only of a space counts as missing, so the call fails with IOException.
        TestGame.writeDeepLKey(dir, " ");
        assertThrows(IOException.class, () -> TranslationServices.DEEPL.translate(TEXT, "uk"));
        TestGame.writeDeepLKey(dir, "key:fx");
        // DeepL gets its own codes: uk goes out as UK and zh-CN as ZH-HANS.
        assertEquals("[UK] " + TEXT, TranslationServices.DEEPL.translate(TEXT, "uk"));
        assertEquals("[ZH-HANS] Hi", TranslationServices.DEEPL.translate("Hi", "zh-CN"));
        assertTrue(TranslationServices.DEEPL.supportsLanguage("pt-BR"));
        // Languages DeepL does not offer, such as be and kk, are reported as unsupported.
        assertFalse(TranslationServices.DEEPL.supportsLanguage("be"));
        assertFalse(TranslationServices.DEEPL.supportsLanguage("kk"));
    }

    @Test
    void autoTakesDeepLOnlyWhenAKeyIsSet() {
        Config.TRANSLATION_PROVIDER.set(Config.TranslationProvider.AUTO);
        TestGame.writeDeepLKey(dir, "");
        // Under AUTO an empty key leaves Google in use; a key that is set switches to DeepL.
        assertEquals("GOOGLE", QuestTranslationManager.getInstance().getActiveProvider().name());
        TestGame.writeDeepLKey(dir, "key");
        assertEquals("DEEPL", QuestTranslationManager.getInstance().getActiveProvider().name());
    }

    @Test
    void translationKeysResolveInTheGameLanguage() {
        // gui.yes resolves to the game's "Yes"; an unknown key and the {@pagebreak} marker are
        // left as written, and null stays null.
        assertEquals("Yes, {no.such.key} {@pagebreak}",
                TextFormatUtils.resolveTranslationKeys("{gui.yes}, {no.such.key} {@pagebreak}"));
        assertNull(TextFormatUtils.resolveTranslationKeys(null));
    }
}
