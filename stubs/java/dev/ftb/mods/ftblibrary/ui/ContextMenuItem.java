package dev.ftb.mods.ftblibrary.ui;

import dev.ftb.mods.ftblibrary.icon.Icon;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;

/** Stand-in for FTB Library's context menu entry. */
public record ContextMenuItem(Component title, Icon icon, Consumer<Button> callback) {}
