/*
 * Owns both the batch job and the translated view, as a singleton whose public state changes
 * happen under its monitor. Starting, resuming or retrying calls run, which takes the active
 * provider and, unless a loop is already going, submits work to a single daemon thread; work polls
 * quest ids one by one, translates each outside the lock, and stores results through
 * BatchTranslationCache. A job counter drops results of a cancelled or restarted job, and a job
 * whose scope is no longer the active world or server is reset. The view (on or off, selected
 * cache keys) is reloaded when the game path or scope changes and, with remember on, saved per
 * scope.
 */
package com.obrenex.fqtmod.translation;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenex.fqtmod.Config;

import dev.ftb.mods.ftbquests.client.ClientQuestFile;
import dev.ftb.mods.ftbquests.quest.Quest;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.neoforged.fml.loading.FMLLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs one batch job at a time on a background thread, quest by quest, into the chapter caches,
 * and keeps the view: whether cached translations are shown and which caches (one language per
 * chapter). With the remember setting on, the view is saved per scope in
 * config/ftbquesttransl/view.json and restored there.
 */
public final class BatchTranslationManager {
    private record ViewState(boolean active, List<String> selected) {}

    private static final Logger LOGGER = LoggerFactory.getLogger("FTBQuestTranslator");
    private static final Gson GSON = new Gson();
    private static final BatchTranslationManager INSTANCE = new BatchTranslationManager();

    private final BatchTranslationCache cache = BatchTranslationCache.getInstance();
    /**
     * A single thread, so at most one work loop translates at a time; daemon, so a pending
     * translation does not keep the process alive at exit.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "FTBQuestTranslator batch");
        thread.setDaemon(true);
        return thread;
    });

    // The job; every field below is guarded by this.
    private BatchTranslationStatus.Phase phase = BatchTranslationStatus.Phase.IDLE;
    private String language = "";
    /**
     * Set by each run, so a changed provider setting applies on the next start, resume or retry,
     * not in the middle of a run.
     */
    private TranslationProvider provider;
    /**
     * Scope id taken at start; results are stored only while it is still active, and the job is
     * reset once it is not.
     */
    private String jobScope;
    private final Deque<Long> queue = new ArrayDeque<>();
    private final List<Long> failedQuests = new ArrayList<>();
    /**
     * Keys of the caches this job wrote into, put on show when it finishes.
     */
    private final Set<String> jobCaches = new LinkedHashSet<>();
    /**
     * Fixed at start; each dequeued quest of the current job ends as either successful or failed,
     * and retries move failed ids back without changing this.
     */
    private int total;
    private int successful;
    private long currentQuest;
    /** Bumped by every start and cancel, so a quest still in flight from an older job is dropped. */
    private int job;
    /**
     * True from the submit of a work loop until that loop exits; it keeps run from submitting a
     * second loop, and only work clears it.
     */
    private boolean working;

    // The view.
    private String viewScope;
    private boolean active;
    private Set<String> selected = new LinkedHashSet<>();

    private BatchTranslationManager() {}

    public static BatchTranslationManager getInstance() {
        return INSTANCE;
    }

    public synchronized BatchTranslationStatus getStatus() {
        // A job of a world or server left behind is reset before its status is reported.
        dropJobOfOtherScope();
        return new BatchTranslationStatus(phase, language, provider == null ? "" : provider.name(), total,
                successful, failedQuests.size(), phase == BatchTranslationStatus.Phase.RUNNING ? currentQuest : 0L);
    }

    /** Starts a new job, discarding any previous one; cached quests of that job stay cached. */
    public synchronized void startBatch(String language, List<Long> questIds) {
        // reset bumps the job counter, so a quest of the previous job still in translation is
        // dropped when it returns.
        reset();
        this.language = language;
        queue.addAll(questIds);
        total = questIds.size();
        // Read after reset; outside a world this is null, which isActiveScope never matches, so
        // such a job is reset at its next check.
        jobScope = cache.getActiveScopeId();
        run();
    }

    /** Pauses after the quest being translated. */
    public synchronized void stopBatch() {
        // Only the phase changes; the worker sees it before polling the next quest, after storing
        // the one in flight.
        if (phase == BatchTranslationStatus.Phase.RUNNING) {
            phase = BatchTranslationStatus.Phase.PAUSED;
        }
    }

    public synchronized void resumeBatch() {
        if (phase == BatchTranslationStatus.Phase.PAUSED) {
            // The queue and counters are kept; run takes the active provider again.
            run();
        }
    }

    /** Runs the failed quests of a finished job again. */
    public synchronized void retryFailed() {
        if (phase == BatchTranslationStatus.Phase.COMPLETED_WITH_ERRORS) {
            // Failed ids go back into the queue and successful keeps its count, so successful plus
            // failed again reaches total when done.
            queue.addAll(failedQuests);
            failedQuests.clear();
            run();
        }
    }

    /** Ends the job; the quests it finished stay cached. */
    public synchronized void cancelBatch() {
        reset();
    }

    public synchronized Set<String> getSelectedCachesForView() {
        syncView();
        // A copy, so callers cannot change the manager's selection without going through the
        // setter.
        return new LinkedHashSet<>(selected);
    }

    public synchronized void setSelectedCachesForView(Set<String> keys) {
        syncView();
        selected = new LinkedHashSet<>(keys);
        saveView();
    }

    public synchronized boolean isBatchTranslationActive() {
        syncView();
        return active;
    }

    public synchronized void setBatchTranslationActive(boolean value) {
        syncView();
        active = value;
        saveView();
    }

    public boolean isAutoShowResults() {
        // Backed by the config value directly, so it needs no lock; the setter saves the spec at
        // once.
        return Config.AUTO_SHOW_RESULTS.get();
    }

    public void setAutoShowResults(boolean value) {
        Config.AUTO_SHOW_RESULTS.set(value);
        Config.SPEC.save();
    }

    public boolean isRememberStateConfigured() {
        return Config.REMEMBER_STATE.get();
    }

    public synchronized void setRememberStateConfigured(boolean value) {
        // Syncs first so the current scope's view is in memory; turning remember on then writes
        // that view right away, while turning it off leaves saved entries as they are.
        syncView();
        Config.REMEMBER_STATE.set(value);
        Config.SPEC.save();
        saveView();
    }

    /** The cached texts to show for a quest: only while the view is on and its chapter has a selected cache. */
    public synchronized BatchTranslationCache.QuestEntry getShownTranslation(Quest quest) {
        syncView();
        if (!active || quest == null || quest.getChapter() == null) {
            return null;
        }
        // The first selected key of the quest's chapter in selection order is used.
        for (String key : selected) {
            BatchCacheSelection.Key parsed = BatchCacheSelection.parse(key);
            if (parsed != null && parsed.chapterId() == quest.getChapter().id) {
                // A cache lacking this quest gives null, so the quest's own text shows.
                return cache.get(key, quest.id);
            }
        }
        return null;
    }

    private void reset() {
        job++;
        phase = BatchTranslationStatus.Phase.IDLE;
        language = "";
        provider = null;
        queue.clear();
        failedQuests.clear();
        jobCaches.clear();
        total = 0;
        successful = 0;
        currentQuest = 0L;
    }

    private void dropJobOfOtherScope() {
        // An idle manager has nothing to drop; any other phase is reset when its scope is no
        // longer the active one.
        if (phase != BatchTranslationStatus.Phase.IDLE && !cache.isActiveScope(jobScope)) {
            reset();
        }
    }

    private void run() {
        provider = QuestTranslationManager.getInstance().getActiveProvider();
        phase = BatchTranslationStatus.Phase.RUNNING;
        // A loop already running will pick up the new queue and phase on its next pass.
        if (!working) {
            working = true;
            worker.execute(this::work);
        }
    }

    private void work() {
        while (true) {
            long questId;
            int jobId;
            String target;
            TranslationProvider service;
            synchronized (this) {
                dropJobOfOtherScope();
                // The loop exits when paused, reset or out of quests, clearing working so a later
                // run submits a new loop.
                if (phase != BatchTranslationStatus.Phase.RUNNING || queue.isEmpty()) {
                    working = false;
                    // A job paused on its last quest has nothing left to resume: it ends too.
                    if ((phase == BatchTranslationStatus.Phase.RUNNING || phase == BatchTranslationStatus.Phase.PAUSED && queue.isEmpty())
                            && finish()) {
                        break;
                    }
                    return;
                }
                // Polled under the lock, so a pause or cancel between quests takes effect before
                // the next one starts.
                questId = queue.poll();
                currentQuest = questId;
                // Job id, language and provider are snapshotted so the unlocked translation below
                // uses one consistent job.
                jobId = job;
                target = language;
                service = provider;
            }

            // Translation runs outside the lock, so status and view calls need not wait for it.
            ClientQuestFile file = ClientQuestFile.INSTANCE;
            String key = null;
            BatchTranslationCache.QuestEntry entry = null;
            try {
                // A missing quest file or an id that is no longer a quest leaves entry null, which
                // counts the quest as failed.
                if (file != null && file.get(questId) instanceof Quest quest) {
                    key = cache.makeKey(quest.getChapter().id, target);
                    entry = translate(quest, target, service);
                }
            } catch (IOException | RuntimeException error) {
                // A failed request fails this quest only; the job goes on.
                LOGGER.warn("Could not translate quest {}: {}", String.format("%016X", questId), error.toString());
            }

            synchronized (this) {
                // A result of a cancelled or restarted job is dropped without being counted.
                if (jobId != job) {
                    continue;
                }
                // put returns false when the job's scope is gone or the file save failed; both
                // count as a failure.
                if (entry != null && cache.put(jobScope, key, questId, entry)) {
                    successful++;
                    jobCaches.add(key);
                } else {
                    failedQuests.add(questId);
                    continue;
                }
            }
            // Reached only after a stored entry, which is set only when file was non-null, so file
            // is not null here.
            file.clearCachedData();
        }
        // The finished job's caches were just put on show.
        if (ClientQuestFile.INSTANCE != null) {
            // Reached only through the break, i.e. when finish put caches on show; INSTANCE is
            // read afresh since it may have changed.
            ClientQuestFile.INSTANCE.clearCachedData();
        }
    }

    /** Ends a running job; true when its caches were put on show. */
    private boolean finish() {
        // COMPLETED_WITH_ERRORS when any quest failed, the only phase retryFailed accepts.
        phase = failedQuests.isEmpty() ? BatchTranslationStatus.Phase.COMPLETED : BatchTranslationStatus.Phase.COMPLETED_WITH_ERRORS;
        currentQuest = 0L;
        // Nothing is shown when auto-show is off or no quest was stored.
        if (!isAutoShowResults() || jobCaches.isEmpty()) {
            return false;
        }
        syncView();
        for (String key : jobCaches) {
            // Only unselected keys are toggled, since toggling a selected one would remove it;
            // each toggle replaces the chapter's other language.
            if (!selected.contains(key)) {
                selected = BatchCacheSelection.toggle(selected, key);
            }
        }
        active = true;
        saveView();
        return true;
    }

    private static BatchTranslationCache.QuestEntry translate(Quest quest, String target, TranslationProvider service)
            throws IOException {
        List<String> description = new ArrayList<>();
        // One request per line in order, so the line count is kept; any failure throws and fails
        // the whole quest.
        for (String line : quest.getRawDescription()) {
            description.add(translate(line, target, service));
        }
        return new BatchTranslationCache.QuestEntry(translate(quest.getRawTitle(), target, service),
                translate(quest.getRawSubtitle(), target, service), description);
    }

    /** Translation keys are resolved first; empty texts are not sent. */
    private static String translate(String raw, String target, TranslationProvider service) throws IOException {
        String text = TextFormatUtils.resolveTranslationKeys(raw);
        // Null or blank text is not sent: null becomes "" and blank is returned unchanged, so an
        // empty subtitle stays empty in the entry.
        if (text == null || text.isBlank()) {
            return text == null ? "" : text;
        }
        return service.translate(text, target);
    }

    /** Loads the view of the scope being played: the saved one with remember on, else off. */
    private void syncView() {
        // The key joins game path and scope id, e.g. "<path>|world:NAME", or "<path>|null" outside
        // a world, so a change of either reloads the view.
        String scope = FMLLoader.getGamePath() + "|" + cache.getActiveScopeId();
        if (scope.equals(viewScope)) {
            return;
        }
        viewScope = scope;
        active = false;
        selected = new LinkedHashSet<>();
        // With remember off, each newly entered scope starts with the view off and nothing
        // selected.
        ViewState saved = isRememberStateConfigured() ? readViews().get(cache.getActiveScopeId()) : null;
        if (saved != null) {
            active = saved.active();
            if (saved.selected() != null) {
                selected.addAll(saved.selected());
            }
        }
    }

    private void saveView() {
        String scope = cache.getActiveScopeId();
        // Nothing is saved outside a world or with remember off.
        if (!isRememberStateConfigured() || scope == null) {
            return;
        }
        // Read, changed and written back, so other scopes' entries are kept.
        Map<String, ViewState> views = readViews();
        views.put(scope, new ViewState(active, List.copyOf(selected)));
        try {
            Files.createDirectories(viewFile().getParent());
            Files.writeString(viewFile(), GSON.toJson(views), StandardCharsets.UTF_8);
        } catch (IOException error) {
            LOGGER.warn("Could not save the translation view", error);
        }
    }

    private static Map<String, ViewState> readViews() {
        try {
            Map<String, ViewState> views = GSON.fromJson(Files.readString(viewFile(), StandardCharsets.UTF_8),
                    new TypeToken<Map<String, ViewState>>() {}.getType());
            // Gson gives null for an empty file; the result is copied into a HashMap so the caller
            // can put into it.
            return views == null ? new HashMap<>() : new HashMap<>(views);
        } catch (IOException | RuntimeException error) {
            // A missing or malformed file counts as no saved views.
            return new HashMap<>();
        }
    }

    private static Path viewFile() {
        return FMLLoader.getGamePath().resolve("config/ftbquesttransl/view.json");
    }
}
