/** Stand-in for the game's launcher (net.minecraft.client.main.Main): the host's part only. */
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.fml.loading.LoadingModList;
import net.neoforged.fml.loading.mixin.FMLMixinService;
import net.neoforged.fml.loading.mixin.GameClassLoader;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class Main {
    private static boolean mixinBooted;

    private Main() {}

    public static void main(String[] args) throws Exception {
        run(args, new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)), System.out);
    }

    /**
     * Options: --gameDir DIR, --mod ID=VERSION (repeatable), --world NAME or --server ADDRESS. Mixin is
     * booted once per JVM; each run gets a fresh game class loader sharing the one transformer.
     */
    public static void run(String[] args, BufferedReader in, PrintStream out) throws Exception {
        Path gameDir = Path.of(".");
        List<String> mods = new ArrayList<>();
        String world = null;
        String server = null;
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--gameDir" -> gameDir = Path.of(args[i + 1]);
                case "--mod" -> mods.add(args[i + 1]);
                case "--world" -> world = args[i + 1];
                case "--server" -> server = args[i + 1];
                default -> throw new IllegalArgumentException("Unknown option " + args[i]);
            }
        }
        FMLLoader.setup(Dist.CLIENT, new LoadingModList(mods), gameDir);
        synchronized (Main.class) {
            if (!mixinBooted) {
                MixinBootstrap.init();
                // Verbose configs log each "Mixing X from Y into Z" at INFO (set after init: no banner).
                MixinEnvironment.getDefaultEnvironment().setOption(MixinEnvironment.Option.DEBUG_VERBOSE, true);
                Mixins.addConfiguration("ftbquesttransl.mixins.json");
                FMLMixinService.gotoDefault();
                mixinBooted = true;
            }
        }
        ClassLoader loader = new GameClassLoader(Main.class.getClassLoader());
        // The first class through the transformer makes Mixin select its configs (once per JVM), which
        // asks TFQMixinPlugin for its mixins; that may show the dependency dialog and exit.
        Class<?> minecraft = Class.forName("net.minecraft.client.Minecraft", true, loader);
        Thread thread = Thread.currentThread();
        ClassLoader previous = thread.getContextClassLoader();
        thread.setContextClassLoader(loader);
        try {
            minecraft.getMethod("start", Path.class, String.class, String.class, List.class,
                    BufferedReader.class, PrintStream.class)
                    .invoke(null, gameDir, world, server, modClasses(), in, out);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof Exception cause ? cause : e;
        } finally {
            thread.setContextClassLoader(previous);
        }
    }

    /** The @Mod classes in the class-path folder holding META-INF/neoforge.mods.toml. */
    private static List<String> modClasses() throws Exception {
        Path root = Path.of(Main.class.getClassLoader().getResource("META-INF/neoforge.mods.toml").toURI())
                .getParent().getParent();
        List<String> found = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                if (file.toString().endsWith(".class")) {
                    ClassNode node = new ClassNode();
                    new ClassReader(Files.readAllBytes(file)).accept(node, ClassReader.SKIP_CODE);
                    if (node.visibleAnnotations != null && node.visibleAnnotations.stream()
                            .anyMatch(a -> a.desc.equals("Lnet/neoforged/fml/common/Mod;"))) {
                        found.add(node.name.replace('/', '.'));
                    }
                }
            }
        }
        return found;
    }
}
