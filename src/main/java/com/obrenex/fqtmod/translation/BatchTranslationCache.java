package com.obrenex.fqtmod.translation;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.server.IntegratedServer;
import net.neoforged.fml.loading.FMLLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Translated quest texts per (chapter, language), kept per scope (the singleplayer world or the
 * server being played) in config/ftbquesttransl/cache/&lt;scope&gt;/, one JSON file per cache. Files
 * this version cannot read are listed and never rewritten or deleted.
 */
public final class BatchTranslationCache {
    public record Summary(String key, int quests) {}

    /** A quest's translated texts; an empty text was empty in the quest too. */
    public record QuestEntry(String title, String subtitle, List<String> description) {}

    /** The on-disk form of one cache; quests are keyed by their id in 16 hex digits. */
    private record CacheFile(int format, String key, Map<String, QuestEntry> quests) {}

    private static final int FORMAT = 1;
    private static final Logger LOGGER = LoggerFactory.getLogger("FTBQuestTranslator");
    private static final Gson GSON = new Gson();
    private static final BatchTranslationCache INSTANCE = new BatchTranslationCache();

    private final Map<String, Map<Long, QuestEntry>> caches = new TreeMap<>();
    private final Map<String, Path> files = new HashMap<>();
    private List<String> unsupported = List.of();
    private String scope;
    private Path root;
    private long revision;

    BatchTranslationCache() {}

    public static BatchTranslationCache getInstance() {
        return INSTANCE;
    }

    public String makeKey(long chapterId, String language) {
        return BatchCacheSelection.format(chapterId, language);
    }

    public synchronized boolean hasChapter(long chapterId, String language) {
        refresh();
        return caches.containsKey(makeKey(chapterId, language));
    }

    /** Forgets a cache and deletes its file. */
    public synchronized void removeChapter(String key) {
        refresh();
        if (caches.remove(key) == null) {
            return;
        }
        revision++;
        try {
            Files.deleteIfExists(files.remove(key));
        } catch (IOException error) {
            LOGGER.warn("Could not delete translation cache {}", key, error);
        }
    }

    public synchronized List<Summary> getSummaries() {
        refresh();
        List<Summary> summaries = new ArrayList<>();
        caches.forEach((key, quests) -> summaries.add(new Summary(key, quests.size())));
        return summaries;
    }

    /** Changes on every change of the caches, including a switch to another scope. */
    public synchronized long getRevision() {
        refresh();
        return revision;
    }

    /** "world:NAME" or "server:ADDRESS", or null outside a world. */
    public synchronized String getActiveScopeId() {
        refresh();
        return scope;
    }

    public synchronized boolean isActiveScope(String id) {
        refresh();
        return id != null && id.equals(scope);
    }

    /** Cache files left as they are, named relative to config/, e.g. "ftbquesttransl/cache/old.json". */
    public synchronized List<String> getUnsupportedLegacyFiles() {
        refresh();
        return unsupported;
    }

    synchronized QuestEntry get(String key, long questId) {
        refresh();
        Map<Long, QuestEntry> quests = caches.get(key);
        return quests == null ? null : quests.get(questId);
    }

    /** Stores a quest's texts and saves its cache; false when expectedScope is no longer active or the save failed. */
    synchronized boolean put(String expectedScope, String key, long questId, QuestEntry entry) {
        refresh();
        if (!isActiveScope(expectedScope)) {
            return false;
        }
        Map<Long, QuestEntry> quests = caches.computeIfAbsent(key, ignored -> new LinkedHashMap<>());
        quests.put(questId, entry);
        revision++;
        return save(key, quests);
    }

    private static String currentScope() {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft == null) {
            return null;
        }
        // Read once each: the game thread may leave the world while a job's thread asks.
        IntegratedServer world = minecraft.getSingleplayerServer();
        if (world != null) {
            return "world:" + world.getWorldData().getLevelName();
        }
        ServerData server = minecraft.getCurrentServer();
        return server == null ? null : "server:" + server.ip;
    }

    /** Reloads from disk when the player moved to another world or server. */
    private void refresh() {
        String current = currentScope();
        Path config = FMLLoader.getGamePath().resolve("config");
        if (Objects.equals(current, scope) && config.equals(root)) {
            return;
        }
        scope = current;
        root = config;
        caches.clear();
        files.clear();
        revision++;
        List<String> unreadable = new ArrayList<>();
        Path cacheDir = config.resolve("ftbquesttransl/cache");
        // Flat files in cache/ come from older versions; this one keeps a folder per scope.
        listJson(cacheDir).forEach(file -> unreadable.add(relative(file)));
        if (scope != null) {
            for (Path file : listJson(scopeDir())) {
                CacheFile data = read(file);
                if (data == null) {
                    unreadable.add(relative(file));
                    continue;
                }
                Map<Long, QuestEntry> quests = new LinkedHashMap<>();
                data.quests().forEach((id, entry) -> quests.put(Long.parseUnsignedLong(id, 16), entry));
                caches.put(data.key(), quests);
                files.put(data.key(), file);
            }
        }
        unsupported = List.copyOf(unreadable);
    }

    private Path scopeDir() {
        return root.resolve("ftbquesttransl/cache")
                .resolve(scope.replaceAll("[^A-Za-z0-9._-]", "_") + "-" + String.format("%08x", scope.hashCode()));
    }

    private String relative(Path file) {
        return root.relativize(file).toString().replace('\\', '/');
    }

    private static List<Path> listJson(Path dir) {
        List<Path> found = new ArrayList<>();
        if (Files.isDirectory(dir)) {
            try (DirectoryStream<Path> stream = Files.newDirectoryStream(dir, "*.json")) {
                stream.forEach(file -> {
                    if (Files.isRegularFile(file)) {
                        found.add(file);
                    }
                });
            } catch (IOException error) {
                LOGGER.warn("Could not list {}", dir, error);
            }
        }
        found.sort(null);
        return found;
    }

    /** A cache file of this version, or null for any other file. */
    private static CacheFile read(Path file) {
        try {
            CacheFile data = GSON.fromJson(Files.readString(file, StandardCharsets.UTF_8), CacheFile.class);
            return data == null || data.format() != FORMAT || BatchCacheSelection.parse(data.key()) == null
                    || data.quests() == null || !data.quests().keySet().stream().allMatch(id -> id.matches("[0-9A-F]{16}"))
                    ? null : data;
        } catch (IOException | JsonParseException | IllegalStateException error) {
            return null;
        }
    }

    private boolean save(String key, Map<Long, QuestEntry> quests) {
        Path file = files.get(key);
        if (file == null) {
            // A new file never takes the name of an existing one, so unreadable files stay untouched.
            String name = key.replace(':', '_');
            file = scopeDir().resolve(name + ".json");
            for (int n = 2; Files.exists(file); n++) {
                file = scopeDir().resolve(name + "-" + n + ".json");
            }
            files.put(key, file);
        }
        Map<String, QuestEntry> stored = new LinkedHashMap<>();
        quests.forEach((id, entry) -> stored.put(String.format("%016X", id), entry));
        try {
            Files.createDirectories(file.getParent());
            // Written beside it and moved over it, so a write cut short never leaves a broken cache.
            Path temp = file.resolveSibling(file.getFileName() + ".tmp");
            Files.writeString(temp, GSON.toJson(new CacheFile(FORMAT, key, stored)), StandardCharsets.UTF_8);
            Files.move(temp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            return true;
        } catch (IOException error) {
            LOGGER.warn("Could not save translation cache {}", key, error);
            return false;
        }
    }
}
