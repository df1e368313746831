/*
 * These helpers change global settings: the loader and client stubs take the folder, world and
 * server from enter, and serve sets a JVM system property, which the calling test classes clear in
 * their own teardown.
 */
package com.obrenex.fqtmod.translation;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLLoader;

import translationserver.StubTranslationServer;

/** Test set-up: a game folder, the world or server played, and the stand-in translation services. */
final class TestGame {
    private TestGame() {}

    static void enter(Path gameDir, String world, String server) {
        FMLLoader.setup(Dist.CLIENT, null, gameDir);
        // Tests pass either a world name or a server address, and null for the other.
        Minecraft.init(gameDir, world, server);
    }

    static HttpServer serve(int port) throws IOException {
        HttpServer server = StubTranslationServer.start(port);
        // Uses the port the server actually bound, which differs from the argument when 0 is
        // passed.
        System.setProperty("ftbquesttransl.api.base", "http://127.0.0.1:" + server.getAddress().getPort());
        return server;
    }

    static void writeDeepLKey(Path gameDir, String key) {
        try {
            Files.createDirectories(gameDir.resolve("config"));
            // Tests rewrite this file between translate calls and expect the new key to take
            // effect.
            Files.writeString(gameDir.resolve("config/ftbquesttransl-secrets.json"), "{\"deepl_api_key\": \"" + key + "\"}");
        } catch (IOException error) {
            // Unchecked, so tests that declare no IOException can call it.
            throw new UncheckedIOException(error);
        }
    }
}
