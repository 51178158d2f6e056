// Stand-in for NeoForge 21.1's FML launch of a single-player client: loads the mods on the class path and runs them on the stand-in host.
// As NeoForge does: construct, registries, setup, the client's registrations, data, server start; then the server with one player and the
// client beside it run for a number of ticks, and it prints what was registered and what happened.
package net.neoforged.fml.loading;

import com.mojang.authlib.GameProfile;
import com.mojang.datafixers.util.Pair;
import java.io.*;
import java.lang.reflect.*;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.stream.*;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.entity.*;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.RegistryDataLoader;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.*;
import net.minecraft.tags.TagLoader;
import net.minecraft.util.profiling.InactiveProfiler;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.*;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.event.lifecycle.*;
import net.neoforged.neoforge.client.event.*;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.*;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.tick.*;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.registries.DeferredRegister;
import org.objectweb.asm.*;
import top.theillusivec4.curios.Curios;
import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.common.event.CuriosEventHandler;

public final class Launcher {
    /** The mods the stand-ins in stubs/ supply; they are loaded beside the mods found on the class path. */
    public static final List<String> HOSTED = List.of("minecraft", "neoforge", "curios", "geckolib", "jei", "jade", "l2library", "l2tabs", "patchouli", "apotheosis", "placebo", "celestial_enchantments", "goety", "enchantinginfuser");
    /** BuiltInRegistries' order, in which the registry events fire; registries not named here follow, by id. */
    private static final List<String> ORDER = List.of("sound_event", "fluid", "mob_effect", "block", "entity_type", "item", "potion", "particle_type", "block_entity_type",
            "menu", "attribute", "memory_module_type", "worldgen/feature", "worldgen/structure_placement", "worldgen/structure_piece", "worldgen/structure_type", "creative_mode_tab", "data_component_type");
    private static final String MOD = org.objectweb.asm.Type.getDescriptor(Mod.class), SUBSCRIBER = org.objectweb.asm.Type.getDescriptor(EventBusSubscriber.class);
    // The plugin annotations the stood-in JEI and Jade look for in the mods' scan data.
    private static final String JEI_PLUGIN = org.objectweb.asm.Type.getDescriptor(mezz.jei.api.JeiPlugin.class), JADE_PLUGIN = org.objectweb.asm.Type.getDescriptor(snownee.jade.api.WailaPlugin.class);
    private static final List<String> JEI_PLUGINS = new ArrayList<>(), JADE_PLUGINS = new ArrayList<>();

    /** A class-path entry holding META-INF/neoforge.mods.toml: its mod ids and mixin configs, and its classes annotated @Mod and @EventBusSubscriber. */
    public record ModFile(String location, List<String> modIds, List<String> mixinConfigs, List<String> modClasses, List<String> subscribers) {}

    /** The running host: the mods with their buses, the server with its player and the client beside it. */
    public record Host(List<ModFile> files, Map<ModContainer, IEventBus> mods, MinecraftServer server, ServerPlayer player, ClientLevel clientLevel, LocalPlayer clientPlayer) {
        /** The joined player as the player list holds it now: a respawn puts a new ServerPlayer in its place. */
        @Override public ServerPlayer player() {
            ServerPlayer current = server == null || player == null ? null : server.getPlayerList().getPlayer(player.getUUID());
            return current != null ? current : player;
        }
        /**
         * One game tick: the server (server, level, entity and player tick events), then the client, which then draws a frame. A client
         * with no level and player (it left the world) ticks neither, as the game's Minecraft.tick.
         */
        public void tick() {
            server.tickServer(() -> true);
            Minecraft minecraft = Minecraft.getInstance();
            ClientLevel clientLevel = clientLevel();
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
            if (clientLevel != null) minecraft.gameMode.tick();
            minecraft.getSoundManager().tick(false);
            if (minecraft.screen != null) minecraft.screen.tick();
            if (minecraft.screen == null && minecraft.player != null) minecraft.handleKeybinds();
            if (clientLevel != null) {
                NeoForge.EVENT_BUS.post(new LevelTickEvent.Pre(() -> true, clientLevel));
                clientLevel.tickEntities();
                NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(() -> true, clientLevel));
            }
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
            minecraft.gameRenderer.render(net.minecraft.client.DeltaTracker.ZERO, true);
        }
        /** The client's level now: a dimension change gives the client a new one. */
        @Override public ClientLevel clientLevel() { return Minecraft.getInstance().level; }
        /** The client's player now: joining again gives the client a new one. */
        @Override public LocalPlayer clientPlayer() { return Minecraft.getInstance().player; }
        /** The profile's client logs in (after Minecraft.disconnect, the user's own again): the end of the game's login, a new ServerPlayer the player list places. */
        public ServerPlayer join(GameProfile profile) { return Launcher.join(server, profile); }
        public <E extends Event> E postModBus(E event) { mods.values().forEach(bus -> bus.post(event)); return event; }
    }

    private Launcher() {}

    /** Arguments: [ticks, default 100] [--verbose]. Goes through the Mixin runtime, so the mods' mixins apply, and says where each applied. */
    public static void main(String[] args) throws Throwable {
        net.neoforged.fml.loading.mixin.MixinLoader.launch(Launcher.class.getName(), "start", args);
        System.out.println("[launch] mixins:");
        net.neoforged.fml.loading.mixin.MixinLoader.printReport(System.out);
    }

    public static void start(String[] args) {
        int ticks = 100; boolean verbose = false;
        for (String a : args) if (a.equals("--verbose")) verbose = true; else ticks = Integer.parseInt(a);
        run(ticks, verbose, System.out);
    }

    private static Host running;
    /** What the stood-in JEI and Jade hold once the mods' plugins registered. */
    public static mezz.jei.library.load.PluginLoader jei;
    public static final snownee.jade.impl.WailaRegistration jade = new snownee.jade.impl.WailaRegistration();
    private static RuntimeException failed;
    private static final Map<String, Integer> TICK_EVENTS = new TreeMap<>();

    /** Loads the mods and starts the server and client (once per JVM: registries fill once), runs the ticks and prints what happened. */
    public static synchronized Host run(int ticks, boolean verbose, PrintStream out) {
        if (failed != null) throw new IllegalStateException("The host failed to start earlier in this JVM", failed);
        if (running == null) {
            try { running = load(verbose, out); } catch (RuntimeException | Error e) { failed = new IllegalStateException("The host failed to start", e); throw e; }
        }
        Host host = running;
        for (int i = 0; i < ticks; i++) host.tick();
        String name = host.player().getGameProfile().getName();
        out.printf("[launch] curios slots of %s: %s%n", name, CuriosApi.getCuriosInventory(host.player()).map(inv -> inv.getCurios().entrySet().stream()
                .map(e -> e.getKey() + "=" + e.getValue().getSlots()).collect(Collectors.joining(" "))).orElse("none"));
        out.printf("[launch] ran %d ticks: server tick %d, overworld game time %d; %s in %s at %.1f %.1f %.1f, health %.1f, food %d; events %s%n", ticks, host.server().getTickCount(),
                host.server().overworld().getGameTime(), name, host.player().level().dimension().location(), host.player().getX(), host.player().getY(), host.player().getZ(),
                host.player().getHealth(), host.player().getFoodData().getFoodLevel(), TICK_EVENTS);
        out.printf("[launch] inventory: %s%n", stacks(host.player()));
        out.printf("[launch] payloads exchanged: %s%n", NetworkRegistry.sent().isEmpty() ? "none" : NetworkRegistry.sent());
        net.minecraft.client.gui.Gui gui = Minecraft.getInstance().gui;
        out.printf("[launch] client messages: chat %s; action bar %s%n", gui.getChat().getMessages().stream().map(m -> m.getString()).toList(),
                gui.getOverlayMessage() == null ? "none" : gui.getOverlayMessage().getString());
        if (verbose) printFrame(out);
        return host;
    }

    private static Host load(boolean verbose, PrintStream out) {
        ClassLoader loader = Launcher.class.getClassLoader();
        FMLEnvironment.dist = Dist.CLIENT;
        Bootstrap.bootStrap();
        Minecraft minecraft = Minecraft.getInstance();

        // Mod loading: the containers (the hosted mods' too, so ModList sees them), then each mod's @Mod classes and subscribers.
        List<ModFile> files = modFiles(loader);
        Set<String> declared = files.stream().flatMap(f -> f.modIds().stream()).collect(Collectors.toSet());
        HOSTED.stream().filter(id -> !declared.contains(id)).forEach(ModContainer::new);
        com.Polarice3.Goety.common.entities.ModEntityType.register(); // the stood-in Goety's own registration: its obsidian monolith
        // The stand-in Curios' own game hook: equipped curios tick after each living entity's tick (EntityTickEvent.Post).
        NeoForge.EVENT_BUS.addListener(EntityTickEvent.Post.class, e -> { if (e.getEntity() instanceof LivingEntity living) CuriosEventHandler.tick(living); });
        Map<ModContainer, IEventBus> mods = new LinkedHashMap<>();
        for (ModFile f : files) for (String id : f.modIds()) mods.put(new ModContainer(id), BusBuilder.builder().markerType(IModBusEvent.class).allowPerPhasePost().build());
        Host host = new Host(files, mods, null, null, null, null);
        for (ModFile f : files) {
            out.printf("[launch] mod file %s: mods %s, mixin configs %s%n", f.location(), f.modIds(), f.mixinConfigs());
            for (var mod : mods.entrySet()) {
                String id = mod.getKey().getModId();
                if (!f.modIds().contains(id)) continue;
                List<String> constructed = new ArrayList<>(), modBus = new ArrayList<>(), gameBus = new ArrayList<>();
                for (Class<?> c : classes(f.modClasses(), loader)) if (c.getAnnotation(Mod.class).value().equals(id) && onDist(c.getAnnotation(Mod.class).dist())) { construct(c, mod.getValue(), mod.getKey()); constructed.add(c.getName()); }
                for (Class<?> c : classes(f.subscribers(), loader)) {
                    EventBusSubscriber s = c.getAnnotation(EventBusSubscriber.class);
                    if (!(s.modid().isEmpty() ? f.modIds().get(0) : s.modid()).equals(id) || !onDist(s.value())) continue;
                    if (s.bus() == EventBusSubscriber.Bus.MOD) { mod.getValue().register(c); modBus.add(c.getSimpleName()); } else { NeoForge.EVENT_BUS.register(c); gameBus.add(c.getSimpleName()); }
                }
                out.printf("[launch] %s: constructed %s; subscribers: %d on the mod bus, %d on the game bus%n", id, constructed, modBus.size(), gameBus.size());
                if (verbose) out.printf("[launch]   mod bus %s%n[launch]   game bus %s%n", modBus, gameBus);
            }
        }
        loadConfigs(host, type -> type != ModConfig.Type.SERVER, out);

        // Registries, in vanilla's order, then the events that read them.
        List<Registry<?>> registries = new ArrayList<>();
        BuiltInRegistries.REGISTRY.forEach(registries::add);
        registries.sort(Comparator.comparingInt((Registry<?> r) -> ORDER.contains(r.key().location().getPath()) ? ORDER.indexOf(r.key().location().getPath()) : ORDER.size()).thenComparing(r -> r.key().location().toString()));
        registries.forEach(DeferredRegister::fillRegistry);
        Map<EntityType<? extends LivingEntity>, AttributeSupplier> attributes = new LinkedHashMap<>();
        host.postModBus(new EntityAttributeCreationEvent(attributes));
        attributes.forEach(DefaultAttributes::put);
        NetworkRegistry.register(host.postModBus(new RegisterPayloadHandlersEvent()).getRegistrations());
        for (Registry<?> r : registries) {
            List<String> ids = r.keySet().stream().filter(id -> declared.contains(id.getNamespace())).map(ResourceLocation::getPath).toList();
            if (!ids.isEmpty()) out.printf("[launch] %s: %d entries, %d from the mods: %s%n", r.key().location(), r.size(), ids.size(), String.join(" ", ids));
        }
        out.printf("[launch] attributes: %d entity types; payloads: %d registered (%d to the client, %d to the server)%n", attributes.size(), NetworkRegistry.payloads().size(),
                NetworkRegistry.payloads().values().stream().filter(p -> p.toClient()).count(), NetworkRegistry.payloads().values().stream().filter(p -> p.toServer()).count());
        if (verbose) NetworkRegistry.payloads().forEach((id, p) -> out.printf("[launch]   payload %s%s%s%n", id, p.toClient() ? " to client" : "", p.toServer() ? " to server" : ""));

        // Setup (common, then client), then IMC: the stand-in Curios takes its slot types.
        host.postModBus(new FMLCommonSetupEvent()).runEnqueuedWork();
        host.postModBus(new FMLClientSetupEvent()).runEnqueuedWork();
        Curios.processIMC();
        out.printf("[launch] setup done; curios: %d slot types, %d curio items%n", Curios.SLOT_TYPES.size(), BuiltInRegistries.ITEM.stream().filter(i -> CuriosApi.getCurio(new ItemStack(i)).isPresent()).count());

        // The client's registration events and its resources.
        int keys = host.postModBus(new RegisterKeyMappingsEvent()).getKeyMappings().size();
        host.postModBus(new RegisterMenuScreensEvent());
        int blockColors = host.postModBus(new RegisterColorHandlersEvent.Block()).getColors().size();
        int itemColors = host.postModBus(new RegisterColorHandlersEvent.Item()).getColors().size();
        net.neoforged.neoforge.client.ItemDecoratorHandler.init(host.postModBus(new RegisterItemDecorationsEvent()).getDecorators());
        ResourceManager assets = new MultiPackResourceManager(PackType.CLIENT_RESOURCES, loader);
        minecraft.setResourceManager(assets);
        // The language manager's reload: en_us from every pack's lang files becomes the text of translation keys.
        net.minecraft.locale.Language.inject(net.minecraft.client.resources.language.ClientLanguage.loadFrom(assets, List.of("en_us"), false));
        List<PreparableReloadListener> clientListeners = host.postModBus(new RegisterClientReloadListenersEvent()).getListeners();
        clientListeners.forEach(l -> reload(l, assets));
        List<Pair<ShaderInstance, Consumer<ShaderInstance>>> shaders = new ArrayList<>();
        host.postModBus(new RegisterShadersEvent(assets, shaders));
        shaders.forEach(p -> p.getSecond().accept(p.getFirst()));
        EntityModelSet models = new EntityModelSet();
        host.postModBus(new EntityRenderersEvent.RegisterLayerDefinitions(models));
        host.postModBus(new EntityRenderersEvent.RegisterRenderers());
        Map<EntityType<?>, EntityRenderer<?>> renderers = EntityRenderers.createEntityRenderers(new EntityRendererProvider.Context(minecraft.getItemRenderer(), models, minecraft.font));
        host.postModBus(new EntityRenderersEvent.AddLayers(renderers));
        minecraft.getEntityRenderDispatcher().renderers = renderers;
        out.printf("[launch] client: %d key mappings, %d item colours, %d block colours, %d entity renderers, %d shaders, %d reload listeners %s%n",
                keys, itemColors, blockColors, renderers.size(), shaders.size(), clientListeners.size(), names(clientListeners));

        // The server's data: data-driven registries and tags from the packs, reload listeners, commands.
        ResourceManager data = new MultiPackResourceManager(PackType.SERVER_DATA, loader);
        RegistryAccess access = new RegistryAccess.ImmutableRegistryAccess();
        int dataErrors = RegistryDataLoader.load(data, access).size() + TagLoader.loadAll(data, access).size();
        List<PreparableReloadListener> listeners = NeoForge.EVENT_BUS.post(new AddReloadListenerEvent()).getListeners();
        listeners.forEach(l -> reload(l, data));
        out.printf("[launch] data: %s; files that failed to load: %d; reload listeners %s%n", dataCounts(access, declared), dataErrors, names(listeners));

        // The server: the vanilla dimensions and each level stem in the data, then server start.
        List<ResourceKey<Level>> dimensions = new ArrayList<>(List.of(Level.OVERWORLD, Level.NETHER, Level.END));
        data.listResources("dimension", id -> id.getPath().endsWith(".json")).keySet().forEach(id -> {
            ResourceKey<Level> key = ResourceKey.create(Registries.DIMENSION, ResourceLocation.fromNamespaceAndPath(id.getNamespace(), id.getPath().substring("dimension/".length(), id.getPath().length() - ".json".length())));
            if (!dimensions.contains(key)) dimensions.add(key);
        });
        MinecraftServer server = new MinecraftServer(access, 0L, dimensions);
        // The server's own reload listener for data/*/advancement (the game's ServerAdvancementManager).
        out.printf("[launch] advancements: files that failed to load: %d; %d loaded%n", server.getAdvancements().reload(data).size(), server.getAdvancements().advancements.size());
        // And its recipe manager's (data/*/recipe); the brewing recipes were built with the server.
        out.printf("[launch] recipes: files that failed to load: %d; %d loaded; %d brewing recipes%n", server.getRecipeManager().reload(data).size(), server.getRecipeManager().getRecipes().size(), server.potionBrewing().getRecipes().size());
        int commands = server.getCommands().getDispatcher().getRoot().getChildren().size(); // the command tree posts RegisterCommandsEvent
        loadConfigs(host, type -> type == ModConfig.Type.SERVER, out);
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(server));

        // The client's user joins; the client beside the server holds its own level and player, joined to it by the in-process network.
        GameProfile profile = new GameProfile(minecraft.getUser().getProfileId(), minecraft.getUser().getName());
        ServerPlayer player = join(server, profile);
        out.printf("[launch] server: levels %s; %d commands; %s joined %s at %.1f %.1f %.1f%n", StreamSupport.stream(server.getAllLevels().spliterator(), false).map(l -> l.dimension().location().toString()).toList(),
                commands, profile.getName(), player.level().dimension().location(), player.getX(), player.getY(), player.getZ());
        out.printf("[launch] inventory after login: %s%n", stacks(player));

        // The launcher counts the tick events it sees.
        for (Class<? extends Event> type : List.of(ServerTickEvent.Post.class, LevelTickEvent.Post.class, EntityTickEvent.Post.class, PlayerTickEvent.Post.class, ClientTickEvent.Post.class))
            NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, true, type, e -> TICK_EVENTS.merge(type.getName().substring(type.getName().lastIndexOf('.') + 1).replace('$', '.'), 1, Integer::sum));
        // JEI and Jade load the plugins their annotations name once the client is in a world.
        jei = mezz.jei.library.load.PluginLoader.load(JEI_PLUGINS.stream().map(name -> (mezz.jei.api.IModPlugin) construct(name, loader)).toList());
        for (String name : JADE_PLUGINS) { snownee.jade.api.IWailaPlugin plugin = (snownee.jade.api.IWailaPlugin) construct(name, loader); plugin.register(jade); plugin.registerClient(jade); }
        out.printf("[launch] JEI: %d plugins, %d recipe categories, %d recipes; Jade: %d plugins, %d entity components%n", JEI_PLUGINS.size(), jei.categories.size(),
                jei.recipes.values().stream().mapToInt(List::size).sum(), JADE_PLUGINS.size(), jade.entityComponents.size());
        // The creative inventory, as it opens (CreativeModeTabs.tryRebuildTabContents): each tab builds its contents through its generator.
        for (net.minecraft.world.item.CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) {
            tab.buildContents(new net.minecraft.world.item.CreativeModeTab.ItemDisplayParameters());
            out.printf("[launch] creative tab %s: %d stacks%n", tab.getDisplayName().getString(), tab.getDisplayItems().size());
        }
        return new Host(files, mods, server, player, minecraft.level, minecraft.player);
    }

    // The end of a client's login (the game's configuration finished): a new ServerPlayer of the profile, which the player list loads from
    // its saved data if it played before, places (the login packet to the in-process client if it is its user's) and announces.
    private static ServerPlayer join(MinecraftServer server, GameProfile profile) {
        ServerPlayer player = new ServerPlayer(server, server.overworld(), profile, ClientInformation.createDefault());
        server.getPlayerList().placeNewPlayer(player);
        return player;
    }

    // The mod files: every class-path entry with a META-INF/neoforge.mods.toml, its classes scanned with ASM for the FML annotations.
    static List<ModFile> modFiles(ClassLoader loader) {
        List<ModFile> files = new ArrayList<>();
        try {
            for (URL url : Collections.list(loader.getResources("META-INF/neoforge.mods.toml"))) {
                Path root = "jar".equals(url.getProtocol())
                        ? FileSystems.newFileSystem(Paths.get(((JarURLConnection) url.openConnection()).getJarFileURL().toURI())).getPath("/")
                        : Paths.get(url.toURI()).getParent().getParent();
                Map<String, List<String>> toml = readToml(new String(url.openStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
                List<String> modClasses = new ArrayList<>(), subscribers = new ArrayList<>();
                try (Stream<Path> classes = Files.walk(root)) {
                    for (Path p : (Iterable<Path>) classes.filter(p -> p.toString().endsWith(".class"))::iterator) {
                        ClassReader reader = new ClassReader(Files.readAllBytes(p));
                        reader.accept(new ClassVisitor(Opcodes.ASM9) {
                            @Override public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                                if (descriptor.equals(MOD)) modClasses.add(reader.getClassName().replace('/', '.'));
                                if (descriptor.equals(SUBSCRIBER)) subscribers.add(reader.getClassName().replace('/', '.'));
                                if (descriptor.equals(JEI_PLUGIN)) JEI_PLUGINS.add(reader.getClassName().replace('/', '.'));
                                if (descriptor.equals(JADE_PLUGIN)) JADE_PLUGINS.add(reader.getClassName().replace('/', '.'));
                                return null;
                            }
                        }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
                    }
                }
                Collections.sort(subscribers);
                files.add(new ModFile(root.toUri().toString(), toml.getOrDefault("mods.modId", List.of()), toml.getOrDefault("mixins.config", List.of()), modClasses, subscribers));
            }
        } catch (IOException | java.net.URISyntaxException e) { throw new IllegalStateException("Cannot read the mod files", e); }
        return files;
    }

    // The few keys the loader needs from a mods.toml, as "<array of tables>.<key>" -> values, e.g. mods.modId and mixins.config.
    static Map<String, List<String>> readToml(String text) {
        Map<String, List<String>> out = new LinkedHashMap<>();
        String table = "";
        boolean inMultiline = false;
        for (String line : text.split("\\R")) {
            String t = line.strip();
            if (inMultiline) { inMultiline = !(t.endsWith("'''") || t.endsWith("\"\"\"")); continue; }
            if (t.startsWith("[")) { table = t.replaceAll("^\\[+|\\]+$", "").strip(); continue; }
            int eq = t.indexOf('=');
            if (t.startsWith("#") || eq < 0) continue;
            String value = t.substring(eq + 1).strip();
            if ((value.startsWith("'''") || value.startsWith("\"\"\"")) && (value.length() < 6 || !(value.endsWith("'''") || value.endsWith("\"\"\"")))) { inMultiline = true; continue; }
            if (value.length() >= 2 && (value.startsWith("\"") || value.startsWith("'"))) value = value.substring(1, value.indexOf(value.charAt(0), 1));
            out.computeIfAbsent((table.isEmpty() ? "" : table + ".") + t.substring(0, eq).strip(), k -> new ArrayList<>()).add(value);
        }
        return out;
    }

    private static List<Class<?>> classes(List<String> names, ClassLoader loader) {
        List<Class<?>> out = new ArrayList<>();
        for (String name : names) {
            try { out.add(Class.forName(name, false, loader)); } catch (ClassNotFoundException e) { throw new IllegalStateException("Cannot load " + name, e); }
        }
        return out;
    }

    private static boolean onDist(Dist[] dists) { return Arrays.asList(dists).contains(FMLEnvironment.dist); }

    // FML's mod constructor may take the mod bus, the container and the dist, in any order.
    private static void construct(Class<?> modClass, IEventBus bus, ModContainer container) {
        Map<Class<?>, Object> args = Map.of(IEventBus.class, bus, ModContainer.class, container, Dist.class, FMLEnvironment.dist);
        Constructor<?> constructor = Arrays.stream(modClass.getConstructors()).filter(c -> args.keySet().containsAll(List.of(c.getParameterTypes()))).findFirst()
                .orElseThrow(() -> new IllegalStateException(modClass + " has no public constructor taking (IEventBus, ModContainer, Dist)"));
        try { constructor.newInstance(Arrays.stream(constructor.getParameterTypes()).map(args::get).toArray()); }
        catch (InvocationTargetException e) { throw new IllegalStateException("Failed to construct mod " + container.getModId(), e.getCause()); }
        catch (ReflectiveOperationException e) { throw new IllegalStateException("Failed to construct mod " + container.getModId(), e); }
    }

    // A fresh config file holds every value's default; the mod hears ModConfigEvent.Loading on its bus.
    private static void loadConfigs(Host host, java.util.function.Predicate<ModConfig.Type> types, PrintStream out) {
        host.mods().forEach((container, bus) -> container.getConfigs().stream().filter(c -> types.test(c.getType())).forEach(config -> {
            Map<String, Object> values = new HashMap<>();
            if (config.getSpec() instanceof ModConfigSpec spec) spec.getValues().forEach((path, value) -> values.put(path, value.getDefault()));
            config.getSpec().acceptConfig(values);
            bus.post(new ModConfigEvent.Loading(config));
            out.printf("[launch] config %s (%s): %d values%n", config.getFileName(), config.getType(), values.size());
        }));
    }

    private static void reload(PreparableReloadListener listener, ResourceManager resources) {
        listener.reload(CompletableFuture::completedFuture, resources, InactiveProfiler.INSTANCE, InactiveProfiler.INSTANCE, Runnable::run, Runnable::run).join();
    }

    private static String dataCounts(RegistryAccess access, Set<String> namespaces) {
        List<String> out = new ArrayList<>();
        for (ResourceKey<? extends Registry<?>> key : List.<ResourceKey<? extends Registry<?>>>of(Registries.DAMAGE_TYPE, Registries.ENCHANTMENT, Registries.JUKEBOX_SONG, Registries.BIOME, Registries.STRUCTURE, Registries.LOOT_TABLE))
            access.registry(key).ifPresent(r -> out.add(key.location().getPath() + " " + r.keySet().stream().filter(id -> namespaces.contains(id.getNamespace())).count() + "/" + r.size()));
        return String.join(", ", out);
    }

    private static String names(List<PreparableReloadListener> listeners) { return listeners.stream().map(l -> l.getName().replaceAll("\\$\\$Lambda.*", "")).toList().toString(); }

    private static String stacks(ServerPlayer player) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack s = player.getInventory().getItem(i);
            if (!s.isEmpty()) out.add(s.getCount() + " " + BuiltInRegistries.ITEM.getKey(s.getItem()));
        }
        return out.isEmpty() ? "empty" : String.join(", ", out);
    }

    // What the client drew in its last frame: entities by renderer, the batches and meshes drawn, items, particles, and the GUI's lines.
    private static void printFrame(PrintStream out) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.gameRenderer.lastGui() == null) return;
        Map<String, Integer> batches = new TreeMap<>();
        minecraft.renderBuffers().bufferSource().drawn().forEach(b -> batches.merge(b.type().toString().replaceAll("^RenderType\\[|:.*", ""), b.mesh().vertices().size(), Integer::sum));
        out.printf("[launch] last frame: entities %s; vertices by render type %s; %d meshes drawn; items %s; %d particles%n", minecraft.getEntityRenderDispatcher().drawn(), batches,
                com.mojang.blaze3d.vertex.BufferUploader.DRAWN.size(), minecraft.getItemRenderer().drawn(), minecraft.levelRenderer.particles().size());
        minecraft.gameRenderer.lastGui().drawn().forEach(line -> out.printf("[launch]   gui %s%n", line));
    }

    private static Object construct(String name, ClassLoader loader) {
        try { return Class.forName(name, true, loader).getConstructor().newInstance(); }
        catch (ReflectiveOperationException e) { throw new IllegalStateException("Cannot construct plugin " + name, e); }
    }
}
