/*
 * Checks that BatchTranslationCache keeps the chapter caches of each world or server apart and on
 * disk. Every test enters a world with TestGame.enter inside its own JUnit folder before it builds
 * a cache, and a second `new BatchTranslationCache()` made after writes stands for a game restart.
 * The tests cover switching scopes with a late write, files the cache cannot read, and a cache
 * folder that cannot be created.
 */
package com.obrenex.fqtmod.translation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BatchTranslationCacheTest {
    /**
     * The empty subtitle and the empty second line belong to the entry, so the equality check
     * after the restart also proves that blanks are kept.
     */
    private static final BatchTranslationCache.QuestEntry ENTRY =
            new BatchTranslationCache.QuestEntry("[uk] Title", "", List.of("[uk] Line", ""));

    @TempDir
    Path dir;

    @Test
    void cachesStayInTheirScopeAndSurviveARestart() {
        TestGame.enter(dir, "Alpha", null);
        BatchTranslationCache cache = new BatchTranslationCache();
        String alpha = cache.getActiveScopeId();
        // A key joins the chapter id and the language; bad.json below shows the stored form, e.g.
        // chapter 9 in uk as "0000000000000009:uk".
        String key = cache.makeKey(7L, "uk");
        long revision = cache.getRevision();
        // put reports true and moves the revision on; the third argument is the id that get later
        // looks the entry up by.
        assertTrue(cache.put(alpha, key, 42L, ENTRY));
        assertNotEquals(revision, cache.getRevision());

        // Joining a server with no world switches scope: the Alpha id stops being active and its
        // chapters drop out of the summaries.
        TestGame.enter(dir, null, "play.example.net");
        assertFalse(cache.isActiveScope(alpha));
        assertEquals(List.of(), cache.getSummaries());
        // A late write for the world left behind is refused.
        assertFalse(cache.put(alpha, key, 43L, ENTRY));

        TestGame.enter(dir, "Alpha", null);
        BatchTranslationCache restarted = new BatchTranslationCache();
        // Back in Alpha, a fresh instance finds one chapter with one quest: 42 from the first put,
        // while the refused write for 43 added nothing.
        assertEquals(List.of(new BatchTranslationCache.Summary(key, 1)), restarted.getSummaries());
        assertEquals(ENTRY, restarted.get(key, 42L));
        assertTrue(restarted.hasChapter(7L, "uk"));
        restarted.removeChapter(key);
        // removeChapter deletes the stored data too, since a further fresh instance lists nothing.
        assertEquals(List.of(), new BatchTranslationCache().getSummaries());
    }

    @Test
    void unreadableFilesAreListedAndNeverRewritten() throws IOException {
        TestGame.enter(dir, "Alpha", null);
        BatchTranslationCache cache = new BatchTranslationCache();
        cache.put(cache.getActiveScopeId(), cache.makeKey(7L, "uk"), 1L, ENTRY);
        Path folder;
        // The test does not know the name of the scope folder, so it takes the parent of the first
        // JSON file under the cache root; the try block closes the stream from Files.walk.
        try (Stream<Path> files = Files.walk(dir.resolve("config/ftbquesttransl/cache"))) {
            folder = files.filter(file -> file.toString().endsWith(".json")).findFirst().orElseThrow().getParent();
        }
        // old.json sits in the cache root, outside any scope folder, and holds a plain id-to-title
        // map with no format field.
        Path old = folder.getParent().resolve("old.json");
        Files.writeString(old, "{\"0000000000000007\": \"Titel\"}");
        // Has the very name a new cache of chapter 8 would take.
        Path newer = folder.resolve("0000000000000008_uk.json");
        Files.writeString(newer, "{\"format\": 9}");
        // Format 1 with a quest key that is not hex: one quest id that can't be read is enough to
        // refuse the file.
        Files.writeString(folder.resolve("bad.json"),
                "{\"format\": 1, \"key\": \"0000000000000009:uk\", \"quests\": {\"not-hex\": {\"title\": \"T\"}}}");

        BatchTranslationCache restarted = new BatchTranslationCache();
        // Paths are relative to the config folder and use '/' separators, for files in the root
        // and in the scope folder alike.
        assertEquals(List.of("ftbquesttransl/cache/old.json",
                "ftbquesttransl/cache/" + folder.getFileName() + "/0000000000000008_uk.json",
                "ftbquesttransl/cache/" + folder.getFileName() + "/bad.json"),
                restarted.getUnsupportedLegacyFiles());
        // Writing chapter 8 must not replace the unreadable file of that name, and old.json must
        // stay as it was.
        restarted.put(restarted.getActiveScopeId(), restarted.makeKey(8L, "uk"), 2L, ENTRY);
        assertEquals("{\"0000000000000007\": \"Titel\"}", Files.readString(old));
        assertEquals("{\"format\": 9}", Files.readString(newer));
        // Two summaries, for chapters 7 and 8; bad.json for chapter 9 is not counted.
        assertEquals(2, new BatchTranslationCache().getSummaries().size());
    }

    @Test
    void aQuestThatCouldNotBeSavedIsNotReportedStored() throws IOException {
        TestGame.enter(dir, "Alpha", null);
        Files.createDirectories(dir.resolve("config/ftbquesttransl"));
        // A plain file stands where the cache folder should be, so nothing can be written under it
        // and put must report false.
        Files.writeString(dir.resolve("config/ftbquesttransl/cache"), "not a folder");
        BatchTranslationCache cache = new BatchTranslationCache();
        assertFalse(cache.put(cache.getActiveScopeId(), cache.makeKey(7L, "uk"), 1L, ENTRY));
    }
}
