package dev.ftb.mods.ftbquests.client;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.ftb.mods.ftblibrary.icon.Icon;
import dev.ftb.mods.ftbquests.quest.Chapter;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.QuestObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for FTB Quests' client quest book, read from a small JSON file:
 * {"chapters":[{"id":"hex","title":"..","icon":"..","quests":[{"id":"hex","title":"..","subtitle":"..","description":[".."]}]}]}
 */
public final class ClientQuestFile {
    public static ClientQuestFile INSTANCE;

    private final List<Chapter> chapters = new ArrayList<>();
    private final Map<Long, QuestObject> objects = new HashMap<>();

    /**
     * Fills the book from a local JSON file; FTB Quests' client file is instead built from quest
     * data the server sends.
     */
    public static ClientQuestFile load(Path json) throws IOException {
        ClientQuestFile file = new ClientQuestFile();
        for (JsonElement chapterJson : JsonParser.parseString(Files.readString(json)).getAsJsonObject().getAsJsonArray("chapters")) {
            JsonObject c = chapterJson.getAsJsonObject();
            Chapter chapter = new Chapter(Long.parseUnsignedLong(c.get("id").getAsString(), 16),
                    c.get("title").getAsString(), Icon.getIcon(c.has("icon") ? c.get("icon").getAsString() : "book"));
            file.add(chapter);
            for (JsonElement questJson : c.getAsJsonArray("quests")) {
                JsonObject q = questJson.getAsJsonObject();
                List<String> description = new ArrayList<>();
                q.getAsJsonArray("description").forEach(line -> description.add(line.getAsString()));
                file.add(new Quest(Long.parseUnsignedLong(q.get("id").getAsString(), 16), chapter,
                        q.get("title").getAsString(), q.get("subtitle").getAsString(), description, Icon.getIcon("quest")));
            }
        }
        INSTANCE = file;
        return file;
    }

    /** Adds a chapter, or a quest already linked to its chapter. */
    public void add(QuestObject object) {
        if (object instanceof Chapter chapter) {
            chapters.add(chapter);
        }
        objects.put(object.id, object);
    }

    public List<Chapter> getAllChapters() { return chapters; }

    public Chapter getChapter(long id) {
        return objects.get(id) instanceof Chapter chapter ? chapter : null;
    }

    public QuestObject get(long id) { return objects.get(id); }

    public void clearCachedData() { objects.values().forEach(QuestObject::clearCachedData); }
}
