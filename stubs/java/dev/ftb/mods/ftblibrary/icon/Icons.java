package dev.ftb.mods.ftblibrary.icon;

/** Stand-in for FTB Library's icon set: the icons the mod draws. */
public interface Icons {
    Icon ACCEPT = Icon.getIcon("accept");
    Icon ACCEPT_GRAY = Icon.getIcon("accept_gray");
    Icon BOOK = Icon.getIcon("book");
    Icon LEFT = Icon.getIcon("left");
    Icon CLOSE = Icon.getIcon("close");
    Icon GLOBE = Icon.getIcon("globe");
    Icon BIN = Icon.getIcon("bin");
    Icon INFO = Icon.getIcon("info");
    Icon CHAT = Icon.getIcon("chat");
}
