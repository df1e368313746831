/*
 * Runs the game's Main.run on scripted text commands against a fresh copy of the sample-game
 * directory, with every translation service sent to a local HTTP server through the
 * ftbquesttransl.api.base property. Commands such as click, type, key, sleep and screen are fed in
 * as lines; the output is split into screens at each "\n== " header, and the assertions read those
 * screens, where translated text carries a language prefix such as "[uk]". Each test may call play
 * several times on the same directory, so settings and caches saved by one run are read by the
 * next, which the restart checks rely on.
 */
package com.obrenex.fqtmod.client.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import translationserver.StubTranslationServer;

/** The quest-book jobs played in the stand-in game, with the mixins applied, as a player types them. */
class QuestBookJobsTest {
    private static HttpServer server;

    @TempDir
    Path game;

    @BeforeAll
    static void serve() throws IOException {
        // Port 0 lets the system choose a free port, which is read back for the property.
        server = StubTranslationServer.start(0);
        // Set before any test runs; base() reads it on every request.
        System.setProperty("ftbquesttransl.api.base", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @AfterAll
    static void stop() {
        server.stop(0);
        // Cleared afterwards so later test classes reach the default hosts.
        System.clearProperty("ftbquesttransl.api.base");
    }

    @BeforeEach
    void copySampleGame() throws IOException {
        Path sample = Path.of("sample-game");
        // TempDir gives each test an empty directory, so every test starts from the unchanged
        // sample and Files.copy never meets an existing file.
        try (Stream<Path> files = Files.walk(sample)) {
            for (Path file : files.filter(Files::isRegularFile).toList()) {
                // Resolving the relative path keeps each file at the same place under the game
                // directory; parents are created first for nested folders.
                Path copy = game.resolve(sample.relativize(file).toString());
                Files.createDirectories(copy.getParent());
                Files.copy(file, copy);
            }
        }
    }

    /** Plays the commands and returns each printed screen, the lines before the first one dropped. */
    private List<String> play(String world, String... commands) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Mod versions meeting the requirements let the FTB mixins load; "quit" is appended so the
        // run ends after the last command instead of waiting for input.
        Main.run(new String[] {"--gameDir", game.toString(), "--mod", "ftbquests=2101.1.0",
                "--mod", "ftblibrary=2101.1.1", "--world", world},
                new BufferedReader(new StringReader(String.join("\n", commands) + "\nquit\n")),
                new PrintStream(out, true, StandardCharsets.UTF_8));
        // The leading newline lets a screen printed first still split; element 0, the text before
        // the first screen, is dropped, e.g. "log\n== A\n== B" gives A and B.
        List<String> screens = Arrays.asList(("\n" + out.toString(StandardCharsets.UTF_8)).split("\n== "));
        return screens.subList(1, screens.size());
    }

    @Test
    void translatorButtonOpensTheMenuOnTheSelectedChapterAndEveryWayBackRefreshesTheQuestScreen() throws Exception {
        // Screen 0 is the menu; the three later screens follow leaving it by Escape, by the
        // inventory key and by the close button.
        List<String> screens = play("W", "click Mining", "click [globe]", "screen", "key esc", "screen",
                "click [globe]", "key inventory", "screen", "click [globe]", "click [close]", "screen");
        assertTrue(screens.get(0).startsWith("Quest Translator"));
        assertTrue(screens.get(0).contains("Mining") && screens.get(0).contains("2 quests"));
        for (String back : screens.subList(1, 4)) {
            assertTrue(back.startsWith("Mining") && back.contains("Going Down"), back);
        }
    }

    @Test
    void theDisplaySwitchShowsTheSelectedCachesInTheQuestBookOneLanguageAChapter() throws Exception {
        // Each sleep gives the background job time to finish before its result is checked.
        List<String> screens = play("W", "click Mining", "click [globe]", "click Translate 2 quests", "sleep 1000",
                "click [close]", "click Going Down", "screen",
                "click [close]", "click [globe]", "click Show translations", "click [close]", "screen",
                "click [globe]", "click Ukrainian", "click Search languages", "type germ", "click German",
                "click Translate 2 quests", "sleep 1000", "click Saved", "click UK", "click DE", "click [close]", "screen",
                "click [globe]", "click Saved", "click Chapter", "click [close]", "screen");
        // Auto-show put the finished job on show: the list and the opened quest are translated.
        assertTrue(screens.get(0).contains("[uk] Dig a mine") && screens.get(0).contains("[uk] Dig down to"), screens.get(0));
        // This screen follows clicking Show translations, so the opened quest title must appear
        // with no Ukrainian text.
        assertTrue(screens.get(1).contains("138,23 Going Down") && !screens.get(1).contains("[uk]"), screens.get(1));
        // The German row replaced the Ukrainian one of the same chapter.
        assertTrue(screens.get(2).contains("[de] Going Down") && !screens.get(2).contains("[uk]"), screens.get(2));
        // With a chapter in two languages, the header box hides every listed translation.
        assertFalse(screens.get(3).contains("[de]") || screens.get(3).contains("[uk]"), screens.get(3));
    }

    @Test
    void settingsFlipReadBackAndRememberKeepsTheDisplayPerWorld() throws Exception {
        List<String> screens = play("W", "click [globe]", "click Settings", "click Read aloud button",
                "click Translation service", "click MYMEMORY", "click All settings", "screen",
                "click Done", "screen", "click Translate", "click Translate 3 quests", "sleep 1000", "click [close]");
        assertTrue(screens.get(0).contains("enableTtsButton = false") && screens.get(0).contains("translationProvider = MYMEMORY"));
        // After Done the menu is back, still listing the read-aloud setting at its position.
        assertTrue(screens.get(1).startsWith("Quest Translator") && screens.get(1).contains("68,147 Read aloud button"));
        // After a restart the settings are read back from the file.
        List<String> restarted = play("W", "screen", "click [globe]", "click Settings", "click All settings", "screen");
        // A second play call on the same directory acts as a restart, and world W still shows the
        // Ukrainian job from the first run.
        assertTrue(restarted.get(0).contains("[uk] Welcome"));
        assertTrue(restarted.get(1).contains("enableTtsButton = false") && restarted.get(1).contains("translationProvider = MYMEMORY"));
        // The shown display belongs to one world, so another world starts untranslated.
        assertFalse(play("Other", "screen").get(0).contains("[uk]"));
        play("W", "click [globe]", "click Settings", "click Remember display");
        // After Remember display is clicked, world W no longer starts with translations shown.
        assertFalse(play("W", "screen").get(0).contains("[uk]"));
    }

    @Test
    void openedQuestButtonsTranslateReadAloudAskBeforeLongTextsAndFollowTheirSettings() throws Exception {
        // The clicks at 439 27 hit the button drawn at 438,26, which the last screen checks is
        // gone once the Translate quest button setting is off.
        List<String> screens = play("W", "click [globe]", "click Settings", "click Translation service", "click DEEPL",
                "click [close]", "click Welcome", "click 439 27", "sleep 300", "click [close]", "click [globe]", "screen",
                "click Settings", "click Translation service", "click AUTO", "click [close]",
                "click Welcome", "click 439 27", "sleep 1000", "screen", "click 423 27",
                "click [close]", "click Mining", "click Diamond", "click 439 27", "screen", "click Yes", "sleep 1000",
                "click [globe]", "click Settings", "click Read aloud button", "click Translate quest button",
                "click [close]", "screen");
        // DeepL without a key: refused as the menu refuses it, so no job and the display stays off.
        assertTrue(screens.get(0).contains("OFF") && !screens.get(0).contains("Progress"), screens.get(0));
        assertTrue(screens.get(1).contains("[Narrator] [uk] Welcome\n[uk] Read me first"), screens.get(1));
        // The Diamond quest is long enough to ask first; the script then answers Yes.
        assertTrue(screens.get(2).startsWith("Translate a long quest?"), screens.get(2));
        assertTrue(screens.get(3).contains("134,28 [uk] Diamond"), screens.get(3));
        // With both button settings off, neither the chat button nor the globe button is drawn on
        // the quest.
        assertFalse(screens.get(3).contains("[chat]") || screens.get(3).contains("438,26 [globe]"), screens.get(3));
    }
}
