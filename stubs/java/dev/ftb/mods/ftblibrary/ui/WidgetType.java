package dev.ftb.mods.ftblibrary.ui;

/** Stand-in for FTB Library's widget state. */
public enum WidgetType {
    NORMAL,
    MOUSE_OVER,
    DISABLED;

    public static WidgetType mouseOver(boolean over) { return over ? MOUSE_OVER : NORMAL; }
}
