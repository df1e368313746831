package net.minecraft.client.player;

/** Stand-in for the client player: present while the player is in a world. */
public final class LocalPlayer {}
