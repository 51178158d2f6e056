// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Lists only these eleven types and can be extended through put; the game's table covers every
 * living entity type.
 */
public class DefaultAttributes {
    private static final Map<EntityType<? extends LivingEntity>, AttributeSupplier> SUPPLIERS = new HashMap<>();
    static {
        SUPPLIERS.put(EntityType.PLAYER, Player.createAttributes().build()); SUPPLIERS.put(EntityType.ENDER_DRAGON, net.minecraft.world.entity.boss.enderdragon.EnderDragon.createAttributes().build());
        SUPPLIERS.put(EntityType.PIG, net.minecraft.world.entity.animal.Pig.createAttributes().build()); SUPPLIERS.put(EntityType.WITHER, net.minecraft.world.entity.boss.wither.WitherBoss.createAttributes().build());
        SUPPLIERS.put(EntityType.ENDERMAN, net.minecraft.world.entity.monster.EnderMan.createAttributes().build()); SUPPLIERS.put(EntityType.WARDEN, net.minecraft.world.entity.monster.warden.Warden.createAttributes().build());
        SUPPLIERS.put(EntityType.VILLAGER, net.minecraft.world.entity.npc.Villager.createAttributes().build()); SUPPLIERS.put(EntityType.ZOMBIE_VILLAGER, net.minecraft.world.entity.monster.Zombie.createAttributes().build());
        SUPPLIERS.put(EntityType.HUSK, net.minecraft.world.entity.monster.Zombie.createAttributes().build());
        SUPPLIERS.put(EntityType.SKELETON, net.minecraft.world.entity.monster.AbstractSkeleton.createAttributes().build()); SUPPLIERS.put(EntityType.WITHER_SKELETON, net.minecraft.world.entity.monster.AbstractSkeleton.createAttributes().build()); }

    public static AttributeSupplier getSupplier(EntityType<? extends LivingEntity> type) {
        AttributeSupplier s = SUPPLIERS.get(type);
        return s != null ? s : LivingEntity.createLivingAttributes().build();
    }
    public static boolean hasSupplier(EntityType<?> type) { return SUPPLIERS.containsKey(type); }
    public static void put(EntityType<? extends LivingEntity> type, AttributeSupplier supplier) { SUPPLIERS.put(type, supplier); }
}
