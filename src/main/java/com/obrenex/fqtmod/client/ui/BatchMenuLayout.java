/*
 * Computes the pixel layout of the translation menu pages from the window size. forWindow clamps
 * the menu size, and each top offset then stacks a fixed section height plus PAD on the one above
 * it, in the order switch, tabs, toolbar, header. Content starts below the header when a table is
 * shown, otherwise below the tabs.
 */
package com.obrenex.fqtmod.client.ui;

/** Pixel layout for the translation menu pages. */
public record BatchMenuLayout(int width, int height) {
    public static final int PAD = 4;
    public static final int TITLE = 18;
    public static final int SWITCH = 18;
    public static final int TABS = 16;
    public static final int TOOLBAR = 16;
    public static final int HEADER = 14;
    public static final int FOOTER = 16;
    public static final int SCROLLBAR = 8;

    public static BatchMenuLayout forWindow(int screenWidth, int screenHeight) {
        // A 480-wide window gives 480 - 16 = 464, capped at 360; a 150-wide window gives 134,
        // raised to 200.
        int width = Math.max(200, Math.min(360, screenWidth - PAD * 4));
        int height = Math.max(170, Math.min(260, screenHeight - PAD * 4));
        return new BatchMenuLayout(width, height);
    }

    public int switchTop() {
        return TITLE + PAD;
    }

    public int tabsTop() {
        return switchTop() + SWITCH + PAD;
    }

    public int toolbarTop() {
        return tabsTop() + TABS + PAD;
    }

    public int headerTop() {
        return toolbarTop() + TOOLBAR + PAD;
    }

    public int contentTop(boolean hasTable) {
        // At any size the table content starts at 84 + 14 + 2 = 100, and other content starts at
        // 44 + 16 + 4 = 64.
        return hasTable ? headerTop() + HEADER + PAD / 2 : tabsTop() + TABS + PAD;
    }

    public int contentHeight(boolean hasTable) {
        // A 260-high table page leaves 260 - 16 - 4 - 100 = 140; the floor of 10 keeps cramped
        // windows from going negative.
        return Math.max(10, height - FOOTER - PAD - contentTop(hasTable));
    }

    public int contentWidth() {
        return width - PAD * 2 - SCROLLBAR - PAD / 2;
    }

    public int footerTop() {
        return height - FOOTER;
    }
}
