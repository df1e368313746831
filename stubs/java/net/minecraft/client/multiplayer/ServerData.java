package net.minecraft.client.multiplayer;

/** Stand-in for Minecraft's ServerData: the server being played. */
public final class ServerData {
    public final String ip;

    public ServerData(String ip) {
        this.ip = ip;
    }
}
