package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import dev.ftb.mods.ftbquests.client.ClientQuestFile;
import dev.ftb.mods.ftbquests.client.gui.quests.QuestScreen;

import java.io.BufferedReader;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.neoforged.fml.ModList;

/**
 * Stand-in for the Minecraft client: the world or server being played, the current screen, and a
 * typed-command loop in place of the mouse, keyboard and display.
 */
public final class Minecraft {
    private static Minecraft instance;

    public ClientLevel level = new ClientLevel();
    public LocalPlayer player = new LocalPlayer();
    public final Font font = new Font();
    public final File gameDirectory;
    public Screen screen;
    PrintStream out = System.out;
    private final Window window = new Window(480, 270);
    private final GameNarrator narrator = new GameNarrator();
    private final IntegratedServer singleplayerServer;
    private final ServerData currentServer;
    private int mouseX;
    private int mouseY;

    private Minecraft(Path gameDir, String world, String server) {
        gameDirectory = gameDir.toFile();
        currentServer = server == null ? null : new ServerData(server);
        singleplayerServer = server == null ? new IntegratedServer(world == null ? "New World" : world) : null;
    }

    /**
     * Null until init runs, unlike the game, whose instance exists for the whole client session.
     */
    public static Minecraft getInstance() { return instance; }

    /** Joins the given world, or the server when one is named. */
    public static Minecraft init(Path gameDir, String world, String server) {
        instance = new Minecraft(gameDir, world, server);
        return instance;
    }

    /** The game side of the stand-in launcher: mods, quest book, quest screen, then typed commands. */
    public static void start(Path gameDir, String world, String server, List<String> modClasses,
                             BufferedReader in, PrintStream out) throws Exception {
        Minecraft minecraft = init(gameDir, world, server);
        minecraft.out = out;
        for (String name : modClasses) {
            ModList.get().construct(Class.forName(name, true, Minecraft.class.getClassLoader()));
        }
        ClientQuestFile.load(gameDir.resolve("config/ftbquests/quests.json"));
        new QuestScreen(ClientQuestFile.INSTANCE).openGui();
        minecraft.run(in);
    }

    public IntegratedServer getSingleplayerServer() { return singleplayerServer; }

    public ServerData getCurrentServer() { return currentServer; }

    public GameNarrator getNarrator() { return narrator; }

    public Window getWindow() { return window; }

    /**
     * Unlike the game's setScreen, this never calls removed() on the screen being replaced, and
     * null stays null where the game may open the title or death screen instead.
     */
    public void setScreen(Screen next) {
        screen = next;
        if (next != null) {
            next.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    private GuiGraphics frame() {
        GuiGraphics graphics = new GuiGraphics();
        if (screen != null) {
            screen.render(graphics, mouseX, mouseY, 0F);
        }
        return graphics;
    }

    private void run(BufferedReader in) throws Exception {
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            String[] words = line.trim().split(" ", 2);
            String rest = words.length > 1 ? words[1] : "";
            switch (words[0]) {
                case "quit" -> { return; }
                case "screen" -> printScreen();
                case "move" -> move(rest);
                case "click" -> click(rest);
                case "type" -> rest.chars().forEach(c -> { if (screen != null) screen.charTyped((char) c, 0); });
                case "key" -> key(rest);
                case "tick" -> ticks(Integer.parseInt(rest.trim()));
                case "sleep" -> {
                    // Time passes in the game: 20 ticks a second.
                    for (long end = System.currentTimeMillis() + Long.parseLong(rest.trim()); System.currentTimeMillis() < end; ) {
                        Thread.sleep(50L);
                        ticks(1);
                    }
                }
                case "" -> { }
                default -> out.println("Unknown command: " + words[0]);
            }
        }
    }

    private void printScreen() {
        if (screen == null) {
            out.println("== no screen (in game)");
            return;
        }
        GuiGraphics graphics = frame();
        out.println("== " + screen.getTitle().getString());
        graphics.texts().forEach(text -> out.println(text.x() + "," + text.y() + " " + text.text()));
        graphics.tooltip().forEach(line -> out.println("tooltip: " + line.getString()));
    }

    private void move(String where) {
        String[] xy = where.trim().split("\\s+");
        mouseX = Integer.parseInt(xy[0]);
        mouseY = Integer.parseInt(xy[1]);
        if (screen != null) {
            screen.mouseMoved(mouseX, mouseY);
        }
    }

    private void click(String target) {
        if (!target.matches("-?\\d+\\s+-?\\d+")) {
            String wanted = target;
            GuiGraphics.Text text = frame().texts().stream().filter(drawn -> drawn.text().contains(wanted))
                    .findFirst().orElse(null);
            if (text == null) {
                out.println("No text on screen contains: " + target);
                return;
            }
            target = (text.x() + 2) + " " + (text.y() + 3);
        }
        move(target);
        if (screen != null) {
            // Sends only the press, as button 0; the game also delivers mouseReleased when the
            // button comes up.
            screen.mouseClicked(mouseX, mouseY, 0);
        }
    }

    private void key(String name) {
        int code = switch (name.trim()) {
            case "esc" -> 256;
            case "enter" -> 257;
            case "backspace" -> 259;
            case "inventory" -> 69;
            default -> -1;
        };
        if (code < 0) {
            out.println("Unknown key: " + name);
        } else if (screen != null) {
            screen.keyPressed(code, 0, 0);
        }
    }

    /**
     * Screens tick only when a tick or sleep command asks for it; the real client ticks the open
     * screen twenty times a second on its own.
     */
    private void ticks(int count) {
        for (int i = 0; i < count && screen != null; i++) {
            screen.tick();
        }
    }
}
