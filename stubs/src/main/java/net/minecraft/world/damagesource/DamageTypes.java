// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface DamageTypes {
    ResourceKey<DamageType> IN_FIRE = key("in_fire");
    ResourceKey<DamageType> ON_FIRE = key("on_fire");
    ResourceKey<DamageType> LAVA = key("lava");
    ResourceKey<DamageType> LIGHTNING_BOLT = key("lightning_bolt");
    ResourceKey<DamageType> IN_WALL = key("in_wall");
    ResourceKey<DamageType> CRAMMING = key("cramming");
    ResourceKey<DamageType> DROWN = key("drown");
    ResourceKey<DamageType> FALL = key("fall");
    ResourceKey<DamageType> FELL_OUT_OF_WORLD = key("out_of_world");
    ResourceKey<DamageType> GENERIC = key("generic");
    ResourceKey<DamageType> GENERIC_KILL = key("generic_kill");
    ResourceKey<DamageType> MAGIC = key("magic");
    ResourceKey<DamageType> INDIRECT_MAGIC = key("indirect_magic");
    ResourceKey<DamageType> WITHER = key("wither");
    ResourceKey<DamageType> DRAGON_BREATH = key("dragon_breath");
    ResourceKey<DamageType> FREEZE = key("freeze");
    ResourceKey<DamageType> SONIC_BOOM = key("sonic_boom");
    ResourceKey<DamageType> MOB_ATTACK = key("mob_attack");
    ResourceKey<DamageType> PLAYER_ATTACK = key("player_attack");
    ResourceKey<DamageType> ARROW = key("arrow");
    ResourceKey<DamageType> PLAYER_EXPLOSION = key("player_explosion");
    ResourceKey<DamageType> THORNS = key("thorns");
    ResourceKey<DamageType> OUTSIDE_BORDER = key("outside_border");
    ResourceKey<DamageType> STARVE = key("starve");
    ResourceKey<DamageType> FIREBALL = key("fireball");
    ResourceKey<DamageType> UNATTRIBUTED_FIREBALL = key("unattributed_fireball");
    ResourceKey<DamageType> EXPLOSION = key("explosion");

    private static ResourceKey<DamageType> key(String name) { return ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.withDefaultNamespace(name)); }
    /**
     * Every entry here gets the hurt sound, the default death message and the default scaling.
     * Minecraft's bootstrap fills a BootstrapContext and gives the fire, lava and fireball types
     * the burning sound, drown the drowning sound, freeze the freezing sound and thorns its own
     * sound. It also gives fall the fall-variant death messages, and both explosions and
     * sonic_boom ALWAYS scaling.
     */
    static void bootstrap(Registry<DamageType> r) {
        r.register(IN_FIRE, new DamageType("inFire", 0.1F)); r.register(ON_FIRE, new DamageType("onFire", 0.0F)); r.register(LAVA, new DamageType("lava", 0.1F));
        r.register(LIGHTNING_BOLT, new DamageType("lightningBolt", 0.1F)); r.register(IN_WALL, new DamageType("inWall", 0.0F)); r.register(CRAMMING, new DamageType("cramming", 0.0F));
        r.register(DROWN, new DamageType("drown", 0.0F)); r.register(FALL, new DamageType("fall", 0.0F)); r.register(FELL_OUT_OF_WORLD, new DamageType("outOfWorld", 0.0F));
        r.register(GENERIC, new DamageType("generic", 0.0F)); r.register(GENERIC_KILL, new DamageType("genericKill", 0.0F)); r.register(MAGIC, new DamageType("magic", 0.0F));
        r.register(INDIRECT_MAGIC, new DamageType("indirectMagic", 0.0F)); r.register(WITHER, new DamageType("wither", 0.0F)); r.register(DRAGON_BREATH, new DamageType("dragonBreath", 0.0F));
        r.register(FREEZE, new DamageType("freeze", 0.0F)); r.register(SONIC_BOOM, new DamageType("sonic_boom", 0.0F)); r.register(MOB_ATTACK, new DamageType("mob", 0.1F));
        r.register(PLAYER_ATTACK, new DamageType("player", 0.1F)); r.register(ARROW, new DamageType("arrow", 0.1F)); r.register(PLAYER_EXPLOSION, new DamageType("explosion.player", 0.1F));
        r.register(THORNS, new DamageType("thorns", 0.1F)); r.register(OUTSIDE_BORDER, new DamageType("outsideBorder", 0.0F)); r.register(STARVE, new DamageType("starve", 0.0F));
        r.register(FIREBALL, new DamageType("fireball", 0.1F)); r.register(UNATTRIBUTED_FIREBALL, new DamageType("onFire", 0.1F)); r.register(EXPLOSION, new DamageType("explosion", 0.1F));
    }
}
