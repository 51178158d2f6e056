// Stand-in for the game's transforming class loader: loads game and mod classes child-first through the Mixin transformer.
package net.neoforged.fml.loading.mixin;

import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.security.CodeSigner;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import org.spongepowered.asm.mixin.MixinEnvironment;

/**
 * Reads class bytes through the parent's class path, passes them to IMixinTransformer.transformClassBytes
 * and defines them itself. Java, the Mixin library, ASM, logging APIs, the test framework and this
 * package stay with the parent, so the library and the tests share them with the game.
 */
public final class TransformingClassLoader extends ClassLoader {
    static { registerAsParallelCapable(); }
    private static final String[] PARENT_FIRST = {"java.", "javax.", "jdk.", "sun.", "com.sun.", "org.xml.", "org.w3c.", "org.ietf.",
        "org.spongepowered.", "org.objectweb.asm.", "org.apache.logging.log4j.", "org.slf4j.", "org.junit.", "junit.", "org.opentest4j.",
        "org.apiguardian.", "org.apache.maven.surefire.", "net.neoforged.fml.loading.mixin."};
    private final ClassLoader parent;
    private final Map<URL, ProtectionDomain> domains = new ConcurrentHashMap<>();
    /** Classes mixins were applied to, by name: the bytes the transformer returned. */
    final Map<String, byte[]> transformed = new ConcurrentHashMap<>();
    final Set<String> invalid = ConcurrentHashMap.newKeySet();

    TransformingClassLoader(ClassLoader parent) { super("mixin-transforming", parent); this.parent = parent; }

    static boolean parentFirst(String name) {
        for (String prefix : PARENT_FIRST) if (name.startsWith(prefix)) return true;
        return false;
    }

    boolean isLoaded(String name) { return findLoadedClass(name) != null; }

    static byte[] readClass(ClassLoader from, String name) throws IOException {
        try (InputStream in = from.getResourceAsStream(name.replace('.', '/') + ".class")) { return in == null ? null : in.readAllBytes(); }
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (parentFirst(name)) return super.loadClass(name, resolve);
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                URL url = parent.getResource(name.replace('.', '/') + ".class");
                // Platform classes (jrt:) outside the prefixes above still come from the parent.
                c = url != null && "jrt".equals(url.getProtocol()) ? parent.loadClass(name) : define(name, url);
            }
            if (resolve) resolveClass(c);
            return c;
        }
    }

    // loadClass above defines everything this loader owns; a class the parent lacks is simply not found.
    @Override protected Class<?> findClass(String name) throws ClassNotFoundException { throw new ClassNotFoundException(name); }

    private Class<?> define(String name, URL url) throws ClassNotFoundException {
        if (invalid.contains(name)) throw new ClassNotFoundException(name + " (marked invalid by Mixin)");
        byte[] bytes;
        try { bytes = url == null ? null : readClass(parent, name); } catch (IOException e) { throw new ClassNotFoundException(name, e); }
        var transformer = FMLMixinService.transformer;
        byte[] out = bytes;
        if (transformer != null) {
            out = bytes == null ? transformer.generateClass(MixinEnvironment.getCurrentEnvironment(), name) : transformer.transformClassBytes(name, name, bytes);
            if (out != null && FMLMixinService.APPLIED.containsKey(name)) transformed.put(name, out);
        }
        if (out == null) throw new ClassNotFoundException(name);
        int dot = name.lastIndexOf('.');
        if (dot > 0 && getDefinedPackage(name.substring(0, dot)) == null) {
            try { definePackage(name.substring(0, dot), null, null, null, null, null, null, null); } catch (IllegalArgumentException raced) { }
        }
        return defineClass(name, out, 0, out.length, url == null ? null : domain(url, name));
    }

    private ProtectionDomain domain(URL classUrl, String name) {
        URL root = classUrl;
        try {
            if ("jar".equals(classUrl.getProtocol())) root = ((JarURLConnection) classUrl.openConnection()).getJarFileURL();
            else { String s = classUrl.toString(); root = new URL(s.substring(0, s.length() - (name.replace('.', '/') + ".class").length())); }
        } catch (IOException ignored) { }
        return domains.computeIfAbsent(root, u -> new ProtectionDomain(new CodeSource(u, (CodeSigner[]) null), null, this, null));
    }
}
