/** Stand-in for NeoForge's game class loader: defines the game's classes after Mixin's transformer. */
package net.neoforged.fml.loading.mixin;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public final class GameClassLoader extends ClassLoader {
    /** Loaded by the parent: the JDK, the libraries, the loader and launcher, the mixin config's own code. */
    private static final String[] PARENT_FIRST = {"java.", "javax.", "jdk.", "sun.", "org.spongepowered.",
        "org.objectweb.asm.", "com.google.", "org.slf4j.", "org.apache.maven.", "net.neoforged.fml.loading.",
        "net.minecraft.client.main.", "com.obrenex.fqtmod.mixin.", "com.obrenex.fqtmod.bootstrap."};

    static {
        registerAsParallelCapable();
    }

    public GameClassLoader(ClassLoader parent) {
        super("game", parent);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        for (String prefix : PARENT_FIRST) {
            if (name.startsWith(prefix)) {
                return super.loadClass(name, resolve);
            }
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> type = findLoadedClass(name);
            if (type == null) {
                URL url = getParent().getResource(name.replace('.', '/') + ".class");
                if (url != null && url.getProtocol().equals("jrt")) {
                    return super.loadClass(name, resolve); // the rest of the JDK (com.sun., org.w3c., ...)
                }
                byte[] bytes;
                try (InputStream in = url == null ? null : url.openStream()) {
                    // A missing class may be one Mixin generates (e.g. from a mixin's inner class).
                    bytes = FMLMixinService.transformer().transformClassBytes(name, name,
                            in == null ? null : in.readAllBytes());
                } catch (IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
                if (bytes == null) {
                    throw new ClassNotFoundException(name);
                }
                type = defineClass(name, bytes, 0, bytes.length);
            }
            if (resolve) {
                resolveClass(type);
            }
            return type;
        }
    }
}
