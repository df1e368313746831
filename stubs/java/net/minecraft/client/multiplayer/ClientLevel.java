package net.minecraft.client.multiplayer;

/** Stand-in for the client world: present while the player is in a world. */
public final class ClientLevel {}
