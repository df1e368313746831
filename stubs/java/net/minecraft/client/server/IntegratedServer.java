package net.minecraft.client.server;

import net.minecraft.world.level.storage.WorldData;

/** Stand-in for Minecraft's integrated (singleplayer) server: only its world data. */
public final class IntegratedServer {
    private final WorldData worldData;

    public IntegratedServer(String levelName) {
        worldData = () -> levelName;
    }

    public WorldData getWorldData() { return worldData; }
}
