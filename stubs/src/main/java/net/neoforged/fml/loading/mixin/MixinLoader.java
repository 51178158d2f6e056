// Stand-in for NeoForge FML's mixin start-up: bootstraps the Mixin library, adds the mods' configs and runs code through the transforming loader.
package net.neoforged.fml.loading.mixin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

/**
 * Entry point of the stand-in host: {@link #launch} runs className.methodName(args) inside the
 * transforming loader with every mixin config of the mods on the class path active, and
 * {@link #report} says, for each listed mixin, where it applied or that its target is absent.
 */
public final class MixinLoader {
    private static final Pattern MIXIN_CONFIG = Pattern.compile("(?m)^\\s*\\[\\[mixins]]\\s*\\R(?:\\s*#.*\\R|\\s*\\R)*\\s*config\\s*=\\s*\"([^\"]+)\"");
    private static final Set<String> INJECTORS = Set.of("Inject", "Redirect", "ModifyArg", "ModifyArgs", "ModifyVariable", "ModifyConstant");
    private static final Map<String, ConfigInfo> CONFIGS = new LinkedHashMap<>();
    private static volatile TransformingClassLoader loader;
    private static boolean booted;

    private MixinLoader() { }

    private record ConfigInfo(String name, String pkg, List<String> mixins, List<String> notBuilt) { }

    /** One listed mixin: APPLIED (to appliedTo), NO TARGET (no target class on the class path), NOT APPLIED, FAILED, or NOT BUILT (its class is not compiled). */
    public record MixinStatus(String config, String mixin, String state, List<String> targets, List<String> appliedTo, List<String> unmatchedInjectors, String error) {
        @Override public String toString() {
            String line = String.format("%-11s %s:%s -> %s", state, config, mixin, state.equals("APPLIED") ? String.join(", ", appliedTo) : String.join(", ", targets));
            if (!unmatchedInjectors.isEmpty()) line += " (require = 0 injectors that matched nothing: " + String.join(", ", unmatchedInjectors) + ")";
            return error == null ? line : line + " [" + error + "]";
        }
    }

    static ClassLoader parent() { return MixinLoader.class.getClassLoader(); }

    /** The transforming loader over the current class path, Mixin bootstrapped: classes loaded through it have the mixins applied. */
    public static TransformingClassLoader loader() { bootstrap(); return loader; }

    // The service's view: the loader, which exists before the library has finished booting.
    static TransformingClassLoader loaderInstance() {
        if (loader == null) synchronized (MixinLoader.class) { if (loader == null) loader = new TransformingClassLoader(parent()); }
        return loader;
    }

    /** Starts Mixin once: MixinBootstrap.init(), one Mixins.addConfiguration per [[mixins]] config in the mods.toml files, then the DEFAULT phase. */
    public static synchronized void bootstrap() {
        if (booted) return;
        // log4j-api (used by the event bus) without log4j-core: its simple logger, without the warning about the missing core.
        if (System.getProperty("log4j2.loggerContextFactory") == null && parent().getResource("org/apache/logging/log4j/core/LoggerContext.class") == null)
            System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        loaderInstance();
        MixinBootstrap.init();
        try {
            for (URL toml : Collections.list(parent().getResources("META-INF/neoforge.mods.toml"))) {
                Matcher m = MIXIN_CONFIG.matcher(read(toml));
                while (m.find()) if (!CONFIGS.containsKey(m.group(1))) addConfig(m.group(1));
            }
        } catch (IOException e) { throw new IllegalStateException("Cannot read the mods.toml files", e); }
        if (FMLMixinService.phaseConsumer == null) throw new IllegalStateException("Mixin did not wire the FML stand-in service");
        FMLMixinService.phaseConsumer.accept(MixinEnvironment.Phase.DEFAULT);
        booted = true;
    }

    // A mixin listed in the config whose class is not compiled yet is left out of the config the
    // library reads (a required config would otherwise fail as a whole) and reported NOT BUILT.
    private static void addConfig(String name) throws IOException {
        URL url = parent().getResource(name);
        if (url == null) throw new IllegalStateException("Mixin config " + name + " named in a mods.toml is not on the class path");
        JsonObject json = JsonParser.parseString(read(url)).getAsJsonObject();
        String pkg = json.has("package") ? json.get("package").getAsString() : "";
        List<String> mixins = new ArrayList<>(), notBuilt = new ArrayList<>();
        boolean client = FMLEnvironment.dist == Dist.CLIENT;
        for (String key : List.of("mixins", "client", "server")) {
            if (!(json.get(key) instanceof JsonArray array)) continue;
            JsonArray kept = new JsonArray();
            for (JsonElement e : array) {
                boolean present = parent().getResource((pkg + "." + e.getAsString()).replace('.', '/') + ".class") != null;
                if (present) kept.add(e); else notBuilt.add(e.getAsString());
                if (key.equals("mixins") || key.equals("client") == client) mixins.add(e.getAsString());
            }
            json.add(key, kept);
        }
        if (!notBuilt.isEmpty()) FMLMixinService.CONFIG_OVERRIDES.put(name, json.toString().getBytes(StandardCharsets.UTF_8));
        CONFIGS.put(name, new ConfigInfo(name, pkg, mixins, notBuilt));
        Mixins.addConfiguration(name);
    }

    private static String read(URL url) throws IOException {
        try (InputStream in = url.openStream()) { return new String(in.readAllBytes(), StandardCharsets.UTF_8); }
    }

    /**
     * Runs the public static className.methodName(String[]) (or methodName()) loaded through the
     * transforming loader, with it as the thread's context loader; returns what the method returns.
     */
    public static Object launch(String className, String methodName, String[] args) {
        bootstrap();
        Thread thread = Thread.currentThread();
        ClassLoader previous = thread.getContextClassLoader();
        thread.setContextClassLoader(loader);
        try {
            Class<?> type = Class.forName(className, true, loader);
            Method method;
            try { method = type.getMethod(methodName, String[].class); } catch (NoSuchMethodException e) { method = type.getMethod(methodName); }
            if (!Modifier.isStatic(method.getModifiers())) throw new IllegalArgumentException(method + " is not static");
            return method.getParameterCount() == 1 ? method.invoke(null, (Object) (args == null ? new String[0] : args)) : method.invoke(null);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException r) throw r;
            if (cause instanceof Error err) throw err;
            throw new RuntimeException(cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot run " + className + "." + methodName, e);
        } finally {
            thread.setContextClassLoader(previous);
        }
    }

    /**
     * Loads (without initialising) every target class of the listed mixins that is on the class
     * path, as the game does when it reaches them, and says for each mixin where it applied.
     */
    public static List<MixinStatus> report() {
        bootstrap();
        List<MixinStatus> out = new ArrayList<>();
        for (ConfigInfo config : CONFIGS.values()) {
            for (String mixin : config.mixins()) {
                String className = config.pkg().isEmpty() ? mixin : config.pkg() + "." + mixin;
                if (config.notBuilt().contains(mixin)) { out.add(new MixinStatus(config.name(), mixin, "NOT BUILT", List.of(), List.of(), List.of(), null)); continue; }
                ClassNode node = node(readQuietly(className));
                List<String> targets = targets(node), applied = new ArrayList<>(), unmatched = new ArrayList<>();
                String error = null;
                boolean anyPresent = false;
                for (String target : targets) {
                    if (parent().getResource(target.replace('.', '/') + ".class") == null) continue;
                    anyPresent = true;
                    try { Class.forName(target, false, loader); } catch (Throwable t) { error = t.toString(); }
                    if (FMLMixinService.APPLIED.getOrDefault(target, List.of()).contains(config.name() + ":" + mixin)) {
                        applied.add(target);
                        unmatched.addAll(unmatchedInjectors(node, node(loader.transformed.get(target))));
                    }
                }
                String state = error != null ? "FAILED" : !applied.isEmpty() ? "APPLIED" : anyPresent ? "NOT APPLIED" : "NO TARGET";
                out.add(new MixinStatus(config.name(), mixin, state, targets, applied, unmatched, error));
            }
        }
        return out;
    }

    /** Prints {@link #report()}, one line a mixin. */
    public static void printReport(PrintStream out) { report().forEach(out::println); }

    private static byte[] readQuietly(String className) {
        try { return TransformingClassLoader.readClass(parent(), className); } catch (IOException e) { return null; }
    }

    private static ClassNode node(byte[] bytes) {
        ClassNode node = new ClassNode();
        if (bytes != null) new ClassReader(bytes).accept(node, ClassReader.SKIP_FRAMES);
        return node;
    }

    private static List<AnnotationNode> annotations(List<AnnotationNode> visible, List<AnnotationNode> invisible) {
        List<AnnotationNode> all = new ArrayList<>();
        if (visible != null) all.addAll(visible);
        if (invisible != null) all.addAll(invisible);
        return all;
    }

    // @Mixin's value (classes) and targets (names).
    private static List<String> targets(ClassNode mixin) {
        Set<String> targets = new LinkedHashSet<>();
        for (AnnotationNode a : annotations(mixin.visibleAnnotations, mixin.invisibleAnnotations)) {
            if (!a.desc.equals("Lorg/spongepowered/asm/mixin/Mixin;") || a.values == null) continue;
            for (int i = 0; i < a.values.size(); i += 2) {
                Object value = a.values.get(i + 1);
                if (!(value instanceof List<?> list)) continue;
                for (Object v : list) targets.add(v instanceof Type t ? t.getClassName() : v.toString().replace('/', '.'));
            }
        }
        return new ArrayList<>(targets);
    }

    // An injector handler is merged into the target (renamed ...$name); when nothing in the target
    // calls it, the injector matched no instruction (allowed only with require = 0).
    private static List<String> unmatchedInjectors(ClassNode mixin, ClassNode target) {
        List<String> unmatched = new ArrayList<>();
        for (MethodNode handler : mixin.methods) {
            boolean injector = annotations(handler.visibleAnnotations, handler.invisibleAnnotations).stream()
                .anyMatch(a -> a.desc.startsWith("Lorg/spongepowered/asm/mixin/injection/") && INJECTORS.contains(Type.getType(a.desc).getClassName().replaceAll(".*\\.", "")));
            if (!injector) continue;
            boolean called = false;
            for (MethodNode m : target.methods) {
                for (AbstractInsnNode insn : m.instructions) {
                    if (insn instanceof MethodInsnNode call && call.owner.equals(target.name)
                        && (call.name.equals(handler.name) || call.name.endsWith("$" + handler.name))) { called = true; break; }
                }
                if (called) break;
            }
            if (!called) unmatched.add(handler.name);
        }
        return unmatched;
    }
}
