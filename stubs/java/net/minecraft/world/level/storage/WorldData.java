package net.minecraft.world.level.storage;

/** Stand-in for Minecraft's WorldData: the singleplayer world's name. */
public interface WorldData {
    String getLevelName();
}
