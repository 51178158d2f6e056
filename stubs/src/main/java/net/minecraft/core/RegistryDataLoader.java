// Stand-in for Minecraft 1.21.1's RegistryDataLoader: reads data/<ns>/<registry dir>/<name>.json from the packs into the data-driven registries.
package net.minecraft.core;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalLong;
import java.util.function.BiFunction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.RegistryCodecs;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageEffects;
import net.minecraft.world.damagesource.DamageScaling;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DeathMessageType;
import net.minecraft.world.item.JukeboxSong;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeGenerationSettings;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.placement.PlacementModifier;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacementType;
import net.minecraft.world.level.storage.loot.LootTable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fills the data-driven registries of a RegistryAccess from pack JSON, one registry per pass in
 * list order, using a hand-written reader per registry where Minecraft decodes with codecs.
 * Minecraft 1.21.1 loads loot tables through its reloadable server registries, not this loader;
 * here they load with the rest.
 */
public final class RegistryDataLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger(RegistryDataLoader.class);
    private RegistryDataLoader() {}

    /** One data-driven registry: its key (whose path is the folder its files sit in) and how one file's JSON becomes its value. */
    public record RegistryData<T>(ResourceKey<? extends Registry<T>> key, BiFunction<JsonObject, RegistryAccess, T> parser) {}

    /** In load order: a registry's files may name entries of the registries before it (a level stem its dimension type, a structure set its structures). */
    public static final List<RegistryData<?>> WORLDGEN_REGISTRIES = List.of(
            new RegistryData<>(Registries.DIMENSION_TYPE, (json, access) -> dimensionType(json)),
            new RegistryData<>(Registries.DAMAGE_TYPE, (json, access) -> damageType(json)),
            new RegistryData<>(Registries.JUKEBOX_SONG, (json, access) -> jukeboxSong(json)),
            new RegistryData<>(Registries.CONFIGURED_FEATURE, (json, access) -> configuredFeature(json)),
            new RegistryData<>(Registries.PLACED_FEATURE, RegistryDataLoader::placedFeature),
            new RegistryData<>(Registries.BIOME, (json, access) -> biome(json)),
            new RegistryData<>(Registries.STRUCTURE, RegistryDataLoader::structure),
            new RegistryData<>(Registries.STRUCTURE_SET, RegistryDataLoader::structureSet),
            new RegistryData<>(Registries.LEVEL_STEM, RegistryDataLoader::levelStem),
            new RegistryData<>(Registries.LOOT_TABLE, (json, access) -> LootTable.fromJson(json)));

    /**
     * Reads every data/<ns>/<registry dir>/<name>.json of each registry above (the top pack's file for each id) and registers its
     * value under <ns>:<name> in that registry of {@code access}. A file that fails is left out and logged (the game would stop);
     * the failures are returned by file id, empty when every file loaded.
     */
    public static Map<ResourceLocation, Exception> load(ResourceManager resources, RegistryAccess access) {
        Map<ResourceLocation, Exception> errors = new LinkedHashMap<>();
        StructurePlacementType<?> vanillaPlacements = StructurePlacementType.RANDOM_SPREAD; // registers the vanilla placement types
        // Minecraft makes holders on demand while loading and reports unbound ones afterwards, so
        // its order limits no reference; here a reader's own lookups, such as a placed feature's
        // configured feature, find only what earlier passes registered.
        for (RegistryData<?> data : WORLDGEN_REGISTRIES) loadRegistry(resources, access, data, errors);
        errors.forEach((file, e) -> LOGGER.error("Couldn't load registry element from {}: {}", file, e.toString()));
        return errors;
    }

    private static <T> void loadRegistry(ResourceManager resources, RegistryAccess access, RegistryData<T> data, Map<ResourceLocation, Exception> errors) {
        String dir = Registries.elementsDirPath(data.key());
        Registry<T> registry = access.<T>registry(data.key()).orElse(null);
        Map<ResourceLocation, Resource> files = resources.listResources(dir, id -> id.getPath().endsWith(".json"));
        if (registry == null) { if (!files.isEmpty()) errors.put(ResourceLocation.fromNamespaceAndPath("minecraft", dir), new IllegalStateException("No registry " + data.key().location() + " to load into")); return; }
        files.forEach((file, resource) -> {
            String path = file.getPath();
            ResourceKey<T> key = ResourceKey.create(data.key(), ResourceLocation.fromNamespaceAndPath(file.getNamespace(), path.substring(dir.length() + 1, path.length() - ".json".length())));
            try (Reader reader = resource.openAsReader()) {
                T value = RegistryCodecs.decodeWith(access, () -> data.parser().apply(JsonParser.parseReader(reader).getAsJsonObject(), access));
                registry.register(key, value);
            } catch (Exception e) { errors.put(file, e); }
        });
    }

    // ---- one reader per registry ----

    static DimensionType dimensionType(JsonObject j) {
        JsonElement light = j.get("monster_spawn_light_level");
        int lightMin, lightMax;
        // Minecraft reads an int provider bounded to 0 through 15; here an object is taken as its
        // min_inclusive and max_inclusive with its type ignored, and no bound is checked, so 20
        // loads.
        if (light.isJsonObject()) { JsonObject o = light.getAsJsonObject(); lightMin = o.get("min_inclusive").getAsInt(); lightMax = o.get("max_inclusive").getAsInt(); }
        else lightMin = lightMax = light.getAsInt();
        String infiniburn = j.get("infiniburn").getAsString();
        if (!infiniburn.startsWith("#")) throw new IllegalArgumentException("infiniburn must be a block tag: " + infiniburn);
        return new DimensionType(j.has("fixed_time") ? OptionalLong.of(j.get("fixed_time").getAsLong()) : OptionalLong.empty(),
                j.get("has_skylight").getAsBoolean(), j.get("has_ceiling").getAsBoolean(), j.get("ultrawarm").getAsBoolean(), j.get("natural").getAsBoolean(),
                j.get("coordinate_scale").getAsDouble(), j.get("bed_works").getAsBoolean(), j.get("respawn_anchor_works").getAsBoolean(),
                j.get("min_y").getAsInt(), j.get("height").getAsInt(), j.get("logical_height").getAsInt(),
                TagKey.create(Registries.BLOCK, ResourceLocation.parse(infiniburn.substring(1))),
                j.has("effects") ? ResourceLocation.parse(j.get("effects").getAsString()) : ResourceLocation.withDefaultNamespace("overworld"),
                j.get("ambient_light").getAsFloat(),
                new DimensionType.MonsterSettings(j.get("piglin_safe").getAsBoolean(), j.get("has_raids").getAsBoolean(), lightMin, lightMax, j.get("monster_spawn_block_light_limit").getAsInt()));
    }

    static DamageType damageType(JsonObject j) {
        return new DamageType(j.get("message_id").getAsString(), DamageScaling.byName(j.get("scaling").getAsString()), j.get("exhaustion").getAsFloat(),
                j.has("effects") ? DamageEffects.byName(j.get("effects").getAsString()) : DamageEffects.HURT,
                j.has("death_message_type") ? DeathMessageType.byName(j.get("death_message_type").getAsString()) : DeathMessageType.DEFAULT);
    }

    /** sound_event is the id of a registered sound event, or an inline {sound_id, range}. */
    static JukeboxSong jukeboxSong(JsonObject j) {
        JsonElement sound = j.get("sound_event");
        Holder<SoundEvent> holder;
        if (sound.isJsonObject()) {
            JsonObject o = sound.getAsJsonObject(); ResourceLocation id = ResourceLocation.parse(o.get("sound_id").getAsString());
            holder = Holder.direct(o.has("range") ? SoundEvent.createFixedRangeEvent(id, o.get("range").getAsFloat()) : SoundEvent.createVariableRangeEvent(id));
        } else {
            ResourceLocation id = ResourceLocation.parse(sound.getAsString());
            holder = BuiltInRegistries.SOUND_EVENT.getHolder(id).orElseThrow(() -> new IllegalArgumentException("Unknown sound event " + id));
        }
        int comparator = j.get("comparator_output").getAsInt();
        if (comparator < 0 || comparator > 15) throw new IllegalArgumentException("comparator_output out of [0, 15]: " + comparator);
        // Minecraft requires length_in_seconds to be positive; it is not checked here, so 0 loads.
        return new JukeboxSong(holder, component(j.get("description")), j.get("length_in_seconds").getAsFloat(), comparator);
    }

    /** "features": one list of placed feature ids per generation step, resolved in the placed features loaded before. */
    static Biome biome(JsonObject j) {
        JsonObject fx = j.getAsJsonObject("effects");
        List<HolderSet<PlacedFeature>> features = new ArrayList<>();
        for (JsonElement step : j.getAsJsonArray("features")) features.add(RegistryCodecs.homogeneousList(Registries.PLACED_FEATURE).decode(plain(step)));
        // Minecraft also reads carvers, spawners and more effects fields; none are read or
        // required here.
        return new Biome(j.get("has_precipitation").getAsBoolean(), j.get("temperature").getAsFloat(), j.get("downfall").getAsFloat(),
                fx.get("sky_color").getAsInt(), fx.get("fog_color").getAsInt(), fx.get("water_color").getAsInt(), fx.get("water_fog_color").getAsInt(),
                new BiomeGenerationSettings(features));
    }

    /** The feature named by "type" with its "config" read by the feature's codec. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static ConfiguredFeature<?, ?> configuredFeature(JsonObject j) {
        ResourceLocation type = ResourceLocation.parse(j.get("type").getAsString());
        Feature feature = BuiltInRegistries.FEATURE.getOptional(type).orElseThrow(() -> new IllegalArgumentException("Unknown feature " + type));
        return new ConfiguredFeature(feature, (FeatureConfiguration) feature.codec().decode(plain(j.get("config"))));
    }

    /** "feature" is a configured feature id; "placement" the modifiers in order. */
    static PlacedFeature placedFeature(JsonObject j, RegistryAccess access) {
        // Minecraft also accepts an inline configured feature here; this reader needs an id
        // string, and an object makes getAsString throw.
        ResourceLocation id = ResourceLocation.parse(j.get("feature").getAsString());
        Holder<ConfiguredFeature<?, ?>> feature = access.registryOrThrow(Registries.CONFIGURED_FEATURE).getHolder(id).orElseThrow(() -> new IllegalArgumentException("Unknown configured feature " + id));
        return new PlacedFeature(feature, PlacementModifier.CODEC.listOf().decode(plain(j.get("placement"))));
    }

    /** The structure type named by "type" decodes the rest with its codec (its biomes resolved in {@code access}). */
    static Structure structure(JsonObject j, RegistryAccess access) {
        ResourceLocation type = ResourceLocation.parse(j.get("type").getAsString());
        StructureType<?> structureType = BuiltInRegistries.STRUCTURE_TYPE.getOptional(type).orElseThrow(() -> new IllegalArgumentException("Unknown structure type " + type));
        return structureType.codec().codec().decode(plain(j));
    }

    static StructureSet structureSet(JsonObject j, RegistryAccess access) {
        Registry<Structure> structures = access.registryOrThrow(Registries.STRUCTURE);
        List<StructureSet.StructureSelectionEntry> entries = new ArrayList<>();
        for (JsonElement e : j.getAsJsonArray("structures")) {
            // Minecraft also takes an inline structure here; this reader needs an id.
            JsonObject o = e.getAsJsonObject(); ResourceLocation id = ResourceLocation.parse(o.get("structure").getAsString());
            int weight = o.get("weight").getAsInt();
            if (weight <= 0) throw new IllegalArgumentException("Structure weight must be positive: " + weight);
            entries.add(new StructureSet.StructureSelectionEntry(structures.getHolder(id).orElseThrow(() -> new IllegalArgumentException("Unknown structure " + id)), weight));
        }
        JsonObject placement = j.getAsJsonObject("placement");
        ResourceLocation type = ResourceLocation.parse(placement.get("type").getAsString());
        StructurePlacementType<?> placementType = BuiltInRegistries.STRUCTURE_PLACEMENT.getOptional(type).orElseThrow(() -> new IllegalArgumentException("Unknown structure placement type " + type));
        return new StructureSet(List.copyOf(entries), (StructurePlacement) placementType.codec().codec().decode(plain(placement)));
    }

    /** "type" is a dimension type id (or an inline one); of the generator, its biome and structure overrides are kept (terrain is not generated). */
    static LevelStem levelStem(JsonObject j, RegistryAccess access) {
        JsonElement type = j.get("type");
        Holder<DimensionType> holder;
        if (type.isJsonObject()) holder = Holder.direct(dimensionType(type.getAsJsonObject()));
        else {
            ResourceLocation id = ResourceLocation.parse(type.getAsString());
            holder = access.registryOrThrow(Registries.DIMENSION_TYPE).getHolder(id).orElseThrow(() -> new IllegalArgumentException("Unknown dimension type " + id));
        }
        if (!j.has("generator") || !j.getAsJsonObject("generator").has("type")) throw new IllegalArgumentException("Level stem without a generator type");
        return new LevelStem(holder, generator(j.getAsJsonObject("generator")));
    }

    /**
     * A flat generator's biome (plains when unnamed), structure_overrides and whether it places its biome's features ("features", false
     * when unnamed), or a fixed biome source's biome, whose features are placed; other sources give none.
     */
    static ChunkGenerator generator(JsonObject g) {
        JsonObject settings = g.getAsJsonObject("settings"), source = g.getAsJsonObject("biome_source");
        String biome = "minecraft:flat".equals(g.get("type").getAsString()) ? (settings != null && settings.has("biome") ? settings.get("biome").getAsString() : "minecraft:plains")
                : source != null && "minecraft:fixed".equals(source.get("type").getAsString()) ? source.get("biome").getAsString() : null;
        Optional<HolderSet<StructureSet>> overrides = settings != null && settings.has("structure_overrides")
                ? Optional.of(RegistryCodecs.homogeneousList(Registries.STRUCTURE_SET).decode(plain(settings.get("structure_overrides")))) : Optional.empty();
        List<net.minecraft.world.level.block.state.BlockState> layers = new ArrayList<>();
        if (settings != null && settings.has("layers")) for (JsonElement layer : settings.getAsJsonArray("layers")) {
            ResourceLocation block = ResourceLocation.parse(layer.getAsJsonObject().get("block").getAsString());
            net.minecraft.world.level.block.Block value = BuiltInRegistries.BLOCK.get(block);
            if (value == null) throw new IllegalArgumentException("Unknown block " + block + " in a flat layer");
            // Minecraft rejects a layer height outside 0 to DimensionType.Y_SIZE; here no bound is
            // checked, and a negative height adds no layer.
            for (int i = 0; i < layer.getAsJsonObject().get("height").getAsInt(); i++) layers.add(value.defaultBlockState());
        }
        boolean features = !"minecraft:flat".equals(g.get("type").getAsString()) || settings != null && settings.has("features") && settings.get("features").getAsBoolean();
        return new ChunkGenerator(biome == null ? null : RegistryCodecs.homogeneousList(Registries.BIOME).decode(biome).get(0), overrides, layers, features);
    }

    // ---- JSON helpers ----

    /** A text component from its JSON form: a string, {"text"} or {"translate", "with", "fallback"}, with "extra" siblings. */
    public static Component component(JsonElement e) {
        if (e.isJsonPrimitive()) return Component.literal(e.getAsString());
        if (e.isJsonArray()) { MutableComponent out = Component.empty(); for (JsonElement part : e.getAsJsonArray()) out.append(component(part)); return out; }
        JsonObject o = e.getAsJsonObject();
        MutableComponent out;
        // Minecraft also reads keybind, score, selector and nbt contents and style keys such as
        // color; here an object without text or translate throws below, and style keys are
        // ignored.
        if (o.has("text")) out = Component.literal(o.get("text").getAsString());
        else if (o.has("translate")) {
            List<Object> args = new ArrayList<>();
            if (o.has("with")) for (JsonElement a : o.getAsJsonArray("with")) args.add(a.isJsonPrimitive() && !a.getAsJsonPrimitive().isString() ? a.getAsJsonPrimitive().getAsNumber() : component(a));
            String fallback = o.has("fallback") ? o.get("fallback").getAsString() : null;
            out = fallback != null ? Component.translatableWithFallback(o.get("translate").getAsString(), fallback, args.toArray()) : Component.translatable(o.get("translate").getAsString(), args.toArray());
        } else throw new IllegalArgumentException("Not a text component: " + e);
        if (o.has("extra")) for (JsonElement x : o.getAsJsonArray("extra")) out.append(component(x));
        return out;
    }

    /** JSON as the plain data the stand-in's codecs read: Map, List, String, Number (int when whole), Boolean. */
    public static Object plain(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonObject()) { Map<String, Object> m = new LinkedHashMap<>(); for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) m.put(x.getKey(), plain(x.getValue())); return m; }
        if (e.isJsonArray()) { List<Object> l = new ArrayList<>(); for (JsonElement x : (JsonArray) e) l.add(plain(x)); return l; }
        var p = e.getAsJsonPrimitive();
        if (p.isBoolean()) return p.getAsBoolean();
        if (p.isString()) return p.getAsString();
        java.math.BigDecimal d = p.getAsBigDecimal();
        // Minecraft passes codecs the JSON tree through JsonOps; here 2.0 becomes Integer 2,
        // 3000000000 a Long and 0.5 a Double, and a whole number past long range makes
        // longValueExact throw.
        if (d.stripTrailingZeros().scale() <= 0) { long l = d.longValueExact(); return l == (int) l ? (Object) (int) l : (Object) l; }
        return d.doubleValue();
    }
}
