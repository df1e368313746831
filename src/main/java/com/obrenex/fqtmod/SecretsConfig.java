package com.obrenex.fqtmod;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.fml.loading.FMLLoader;

/**
 * Service keys, kept apart from the shared client config in config/ftbquesttransl-secrets.json,
 * e.g. {"deepl_api_key": "..."}.
 */
public final class SecretsConfig {
    private SecretsConfig() {}

    /** The DeepL key, or null when the file or the entry is missing or unreadable. */
    public static String getDeepLApiKey() {
        Path file = FMLLoader.getGamePath().resolve("config/ftbquesttransl-secrets.json");
        if (!Files.isRegularFile(file)) {
            return null;
        }
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            JsonElement root = JsonParser.parseReader(reader);
            JsonElement key = root.isJsonObject() ? ((JsonObject) root).get("deepl_api_key") : null;
            return key != null && key.isJsonPrimitive() ? key.getAsString().trim() : null;
        } catch (Exception error) {
            return null;
        }
    }
}
