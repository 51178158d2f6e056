// Stand-in for NeoForge FML's Mixin service: serves class bytes, classes and resources from the class path to the Mixin library.
package net.neoforged.fml.loading.mixin;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.platform.IMixinPlatformServiceAgent;
import org.spongepowered.asm.launch.platform.MixinPlatformManager;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.logging.ILogger;
import org.spongepowered.asm.logging.Level;
import org.spongepowered.asm.logging.LoggerAdapterAbstract;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.*;
import org.spongepowered.asm.util.IConsumer;

/** The IMixinService the library finds through META-INF/services; MixinLoader drives it. */
public class FMLMixinService extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider, ITransformerProvider, IClassTracker, IMixinAuditTrail {
    static volatile IMixinTransformer transformer;
    static volatile IConsumer<MixinEnvironment.Phase> phaseConsumer;
    /** Target class name to the mixins (config:name) applied to it, in order. */
    static final Map<String, List<String>> APPLIED = new ConcurrentHashMap<>();
    /** Config resources served in place of the class path copy (MixinLoader drops mixins not built). */
    static final Map<String, byte[]> CONFIG_OVERRIDES = new ConcurrentHashMap<>();
    private final ContainerHandleVirtual primary = new ContainerHandleVirtual(getName());

    @Override public String getName() { return "FML stand-in"; }
    @Override public boolean isValid() { return true; }
    @Override public void offer(IMixinInternal internal) {
        super.offer(internal);
        if (internal instanceof IMixinTransformerFactory factory && transformer == null) transformer = factory.createTransformer();
    }
    @Override public void wire(MixinEnvironment.Phase phase, IConsumer<MixinEnvironment.Phase> consumer) { super.wire(phase, consumer); phaseConsumer = consumer; }
    @Override public MixinEnvironment.CompatibilityLevel getMinCompatibilityLevel() { return MixinEnvironment.CompatibilityLevel.JAVA_8; }
    @Override public MixinEnvironment.CompatibilityLevel getMaxCompatibilityLevel() { return MixinEnvironment.CompatibilityLevel.JAVA_21; }
    @Override public IClassProvider getClassProvider() { return this; }
    @Override public IClassBytecodeProvider getBytecodeProvider() { return this; }
    @Override public ITransformerProvider getTransformerProvider() { return this; }
    @Override public IClassTracker getClassTracker() { return this; }
    @Override public IMixinAuditTrail getAuditTrail() { return this; }
    @Override public Collection<String> getPlatformAgents() { return List.of(SideAgent.class.getName()); }
    @Override public IContainerHandle getPrimaryContainer() { return primary; }
    @Override public InputStream getResourceAsStream(String name) {
        byte[] override = CONFIG_OVERRIDES.get(name);
        return override != null ? new java.io.ByteArrayInputStream(override) : MixinLoader.parent().getResourceAsStream(name);
    }
    @Override protected ILogger createLogger(String name) { return new Logger(name); }

    // IClassProvider: game classes come from the transforming loader, agents from the loader that holds the library.
    @Override public URL[] getClassPath() { return new URL[0]; }
    @Override public Class<?> findClass(String name) throws ClassNotFoundException { return findClass(name, true); }
    @Override public Class<?> findClass(String name, boolean initialize) throws ClassNotFoundException { return Class.forName(name, initialize, MixinLoader.loaderInstance()); }
    @Override public Class<?> findAgentClass(String name, boolean initialize) throws ClassNotFoundException { return Class.forName(name, initialize, MixinLoader.parent()); }

    // IClassBytecodeProvider: the untransformed bytes from the class path.
    @Override public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException { return getClassNode(name, true, 0); }
    @Override public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException, IOException { return getClassNode(name, runTransformers, 0); }
    @Override public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags) throws ClassNotFoundException, IOException {
        byte[] bytes = TransformingClassLoader.readClass(MixinLoader.parent(), name.replace('/', '.'));
        if (bytes == null) throw new ClassNotFoundException(name.replace('/', '.'));
        ClassNode node = new ClassNode();
        new ClassReader(bytes).accept(node, readerFlags);
        return node;
    }

    // ITransformerProvider: no other transformers run here.
    @Override public Collection<ITransformer> getTransformers() { return List.of(); }
    @Override public Collection<ITransformer> getDelegatedTransformers() { return List.of(); }
    @Override public void addTransformerExclusion(String name) { }

    // IClassTracker
    @Override public void registerInvalidClass(String name) { MixinLoader.loaderInstance().invalid.add(name.replace('/', '.')); }
    @Override public boolean isClassLoaded(String name) { return MixinLoader.loaderInstance().isLoaded(name.replace('/', '.')); }
    @Override public String getClassRestrictions(String name) { return ""; }

    // IMixinAuditTrail: mixin is "config:name from mod ...".
    @Override public void onApply(String className, String mixin) {
        int end = mixin.indexOf(" from mod ");
        APPLIED.computeIfAbsent(className.replace('/', '.'), k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(end < 0 ? mixin : mixin.substring(0, end));
    }
    @Override public void onPostProcess(String className) { }
    @Override public void onGenerate(String className, String generatorName) { }

    /** Tells Mixin the side (FMLEnvironment.dist), so the config's "client" mixins apply on the client. */
    public static class SideAgent implements IMixinPlatformServiceAgent {
        @Override public AcceptResult accept(MixinPlatformManager manager, IContainerHandle handle) { return AcceptResult.REJECTED; }
        @Override public String getPhaseProvider() { return null; }
        @Override public void prepare() { }
        @Override public void initPrimaryContainer() { }
        @Override public void inject() { }
        @Override public void init() { }
        @Override public String getSideName() { return FMLEnvironment.dist == Dist.DEDICATED_SERVER ? "SERVER" : "CLIENT"; }
        @Override public Collection<IContainerHandle> getMixinContainers() { return null; }
        @Override public void wire(MixinEnvironment.Phase phase, IConsumer<MixinEnvironment.Phase> consumer) { }
        @Override public void unwire() { }
    }

    /** Mixin's log, without a log4j backend: INFO and above (DEBUG too with -Dmixin.debug.verbose=true) to stderr. */
    static final class Logger extends LoggerAdapterAbstract {
        Logger(String name) { super(name); }
        @Override public String getType() { return "stderr"; }
        private static boolean on(Level level) { return level.ordinal() <= Level.INFO.ordinal() || Boolean.getBoolean("mixin.debug.verbose"); }
        @Override public void catching(Level level, Throwable t) { log(level, "Catching " + t, t); }
        @Override public void log(Level level, String message, Object... params) {
            if (!on(level)) return;
            FormattedMessage m = new FormattedMessage(message, params);
            print(level, m.getMessage(), m.hasThrowable() ? m.getThrowable() : null);
        }
        @Override public void log(Level level, String message, Throwable t) { if (on(level)) print(level, message, t); }
        @Override public <T extends Throwable> T throwing(T t) { log(Level.WARN, "Throwing " + t, t); return t; }
        private void print(Level level, String message, Throwable t) {
            PrintStream err = System.err;
            err.println("[" + getId() + "/" + level + "] " + message);
            if (t != null) t.printStackTrace(err);
        }
    }
}
