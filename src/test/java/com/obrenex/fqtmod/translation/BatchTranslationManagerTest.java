/*
 * Runs BatchTranslationManager jobs end to end against the local stub translation server, which
 * the assertions show answering with a "[uk] " prefix. Every test shares the same state: the
 * manager and cache singletons, one static temp game folder, the server, and a client quest file
 * whose chapter 0x100 holds quests 1 to 40, all set up once in setUp. Each test starts from reset,
 * which stops any job and empties the chapter cache and the view settings. It then starts a job
 * and polls the status with await or a short wait loop while the job runs on its own.
 */
package com.obrenex.fqtmod.translation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obrenex.fqtmod.Config;
import com.obrenex.fqtmod.translation.BatchTranslationStatus.Phase;
import com.sun.net.httpserver.HttpServer;

import dev.ftb.mods.ftbquests.client.ClientQuestFile;
import dev.ftb.mods.ftbquests.quest.Chapter;
import dev.ftb.mods.ftbquests.quest.Quest;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import translationserver.StubTranslationServer;

class BatchTranslationManagerTest {
    /**
     * Static, so one folder lasts for the whole class, because setUp uses it from a static method.
     */
    @TempDir
    static Path dir;
    private static HttpServer server;
    private static final List<Long> QUESTS = new ArrayList<>();
    /**
     * The cache key of chapter 0x100 in uk, the only chapter the quest file holds; cached() counts
     * the quests stored under it.
     */
    private static final String KEY = BatchTranslationCache.getInstance().makeKey(0x100L, "uk");

    private final BatchTranslationManager manager = BatchTranslationManager.getInstance();
    private final BatchTranslationCache cache = BatchTranslationCache.getInstance();

    @BeforeAll
    static void setUp() throws IOException {
        TestGame.enter(dir, "World", null);
        // Port 0 takes any free port; TestGame.serve points the API base property at the port
        // actually bound.
        server = TestGame.serve(0);
        Config.TRANSLATION_PROVIDER.set(Config.TranslationProvider.GOOGLE);
        ClientQuestFile file = new ClientQuestFile();
        Chapter chapter = new Chapter(0x100L, "Chapter", null);
        file.add(chapter);
        for (long id = 1; id <= 40; id++) {
            // Quest 1 has an empty subtitle and the others have "Sub"; every description holds a
            // {gui.yes} key, an empty line and plain text, which the first test expects back as
            // "[uk] Say Yes", "" and "[uk] More".
            file.add(new Quest(id, chapter, "Quest " + id, id == 1 ? "" : "Sub", List.of("Say {gui.yes}", "", "More"), null));
            QUESTS.add(id);
        }
        // Installed as the global instance, where the manager and quest() look quests up.
        ClientQuestFile.INSTANCE = file;
    }

    @AfterAll
    static void stop() {
        server.stop(0);
        // Config values and the system property are JVM-wide, so they are set back for the test
        // classes that run later.
        System.clearProperty("ftbquesttransl.api.base");
        Config.TRANSLATION_PROVIDER.set(Config.TranslationProvider.AUTO);
        Config.REMEMBER_STATE.set(true);
    }

    @BeforeEach
    void reset() {
        // Cancelling first keeps a job left from the previous test from writing into the cache
        // that the next line clears; the cancel test shows that no writes land after cancelBatch.
        manager.cancelBatch();
        cache.removeChapter(KEY);
        manager.setBatchTranslationActive(false);
        manager.setSelectedCachesForView(Set.of());
        Config.AUTO_SHOW_RESULTS.set(true);
        Config.REMEMBER_STATE.set(true);
    }

    private BatchTranslationStatus await() throws InterruptedException {
        // Polls every 10 ms for at most 2000 rounds, about 20 seconds, and returns the status
        // either way, so a job that hangs fails the phase assertion instead of hanging the test.
        for (int i = 0; i < 2000 && manager.getStatus().running(); i++) {
            Thread.sleep(10L);
        }
        return manager.getStatus();
    }

    private static Quest quest(long id) {
        return (Quest) ClientQuestFile.INSTANCE.get(id);
    }

    /**
     * Sums the quest counts of the summaries whose key is KEY.
     */
    private int cached() {
        return cache.getSummaries().stream().filter(summary -> summary.key().equals(KEY))
                .mapToInt(BatchTranslationCache.Summary::quests).sum();
    }

    @Test
    void aJobFillsItsChapterCacheAndPutsItOnShow() throws InterruptedException {
        manager.startBatch("uk", QUESTS.subList(0, 3));
        BatchTranslationStatus status = await();
        // Three quests, all successful, none pending, fraction 1.0; the provider is GOOGLE because
        // setUp fixed it.
        assertEquals(List.of(Phase.COMPLETED, 3, 3, 0, 0, 1D, "GOOGLE"), List.of(status.phase(), status.total(),
                status.successful(), status.failed(), status.pending(), status.fraction(), status.provider()));
        assertEquals(3, cached());
        // A finished job selects its own cache for viewing and turns batch translation on.
        assertEquals(Set.of(KEY), manager.getSelectedCachesForView());
        assertTrue(manager.isBatchTranslationActive());
        assertEquals(new BatchTranslationCache.QuestEntry("[uk] Quest 1", "", List.of("[uk] Say Yes", "", "[uk] More")),
                manager.getShownTranslation(quest(1)));
        manager.setBatchTranslationActive(false);
        // With batch translation off no translation is shown, even though the cache still holds
        // it.
        assertEquals(null, manager.getShownTranslation(quest(1)));
    }

    @Test
    void failedQuestsEndTheJobWithErrorsAndRetryFinishesThem() throws Exception {
        // Stopping the server makes every request fail; its port is kept because the API base
        // property still names it.
        int port = server.getAddress().getPort();
        server.stop(0);
        manager.startBatch("uk", QUESTS.subList(0, 3));
        BatchTranslationStatus status = await();
        assertEquals(List.of(Phase.COMPLETED_WITH_ERRORS, 0, 3), List.of(status.phase(), status.successful(), status.failed()));

        // The new server binds the same port, so the unchanged property reaches it again.
        server = StubTranslationServer.start(port);
        manager.retryFailed();
        status = await();
        // Retry turns all three failures into successes and stores all three.
        assertEquals(List.of(Phase.COMPLETED, 3, 0, 3), List.of(status.phase(), status.successful(), status.failed(), cached()));
    }

    @Test
    void aPausedJobWaitsAndResumes() throws InterruptedException {
        manager.startBatch("uk", QUESTS);
        // stopBatch pauses the job instead of ending it, so the status still offers resume.
        manager.stopBatch();
        assertTrue(manager.getStatus().canResume());
        // The count is sampled after a settle time and again 100 ms later; an equal count shows
        // that no progress is made while paused.
        Thread.sleep(300L);
        int processed = manager.getStatus().processed();
        Thread.sleep(100L);
        assertEquals(List.of(Phase.PAUSED, processed), List.of(manager.getStatus().phase(), manager.getStatus().processed()));
        assertTrue(processed < QUESTS.size());

        manager.resumeBatch();
        // Resuming runs the rest: all 40 quests succeed and are cached.
        assertEquals(List.of(Phase.COMPLETED, 40, 40), List.of(await().phase(), manager.getStatus().successful(), cached()));

        // Paused on its last quest, a job has nothing left and ends.
        manager.startBatch("uk", QUESTS.subList(0, 1));
        // Spins until the job has taken its quest, so the pause falls while the only quest is in
        // progress.
        while (manager.getStatus().running() && manager.getStatus().currentQuestId() == 0L) {
            Thread.onSpinWait();
        }
        manager.stopBatch();
        Thread.sleep(300L);
        // With no quest left, the job finishes as COMPLETED instead of staying PAUSED.
        assertEquals(Phase.COMPLETED, manager.getStatus().phase());
    }

    @Test
    void cancelEndsTheJobAndKeepsWhatItFinished() throws InterruptedException {
        manager.startBatch("uk", QUESTS);
        // Waits for one success, so the cancel has something to keep.
        while (manager.getStatus().successful() == 0) {
            Thread.sleep(1L);
        }
        manager.cancelBatch();
        // Checked straight after the call with no wait: cancel goes to IDLE at once.
        assertEquals(Phase.IDLE, manager.getStatus().phase());
        int kept = cached();
        // After 200 ms the count is unchanged, so a translation still running when cancel came is
        // not stored.
        Thread.sleep(200L);
        assertEquals(kept, cached());
        // At least one quest and fewer than 40 were kept, so the job stopped partway.
        assertTrue(kept >= 1 && kept < QUESTS.size(), "kept " + kept);
    }

    @Test
    void theViewIsRestoredPerScopeOnlyWhenRemembered() {
        manager.setSelectedCachesForView(Set.of(KEY));
        manager.setBatchTranslationActive(true);
        // Another world has its own view state, which starts with nothing selected; going back to
        // World restores the earlier choice.
        TestGame.enter(dir, "Other", null);
        assertEquals(List.of(false, Set.of()), List.of(manager.isBatchTranslationActive(), manager.getSelectedCachesForView()));
        TestGame.enter(dir, "World", null);
        assertEquals(List.of(true, Set.of(KEY)), List.of(manager.isBatchTranslationActive(), manager.getSelectedCachesForView()));

        // With remembering turned off, leaving World and entering it again restores neither the
        // active flag nor the selection.
        manager.setRememberStateConfigured(false);
        TestGame.enter(dir, "Other", null);
        assertFalse(manager.isBatchTranslationActive());
        TestGame.enter(dir, "World", null);
        assertFalse(manager.isBatchTranslationActive());
        assertEquals(Set.of(), manager.getSelectedCachesForView());
    }
}
