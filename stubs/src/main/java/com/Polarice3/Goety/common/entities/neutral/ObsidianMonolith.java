// Stand-in for Goety (NeoForge 1.21.1): its obsidian monolith, with only the members the mod's compat calls.
package com.Polarice3.Goety.common.entities.neutral;

import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/** A standing block of obsidian that serves an owner; it may call heretics to its side, unless told not to. */
public class ObsidianMonolith extends Mob {
    public boolean shouldSpawnHeretics = true;
    @Nullable private UUID ownerId;

    public ObsidianMonolith(EntityType<? extends ObsidianMonolith> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder createAttributes() { return createMobAttributes().add(Attributes.MAX_HEALTH, 100.0).add(Attributes.KNOCKBACK_RESISTANCE, 1.0); }

    public void setOwnerId(@Nullable UUID ownerId) { this.ownerId = ownerId; }
    public void setTrueOwner(LivingEntity owner) { setOwnerId(owner.getUUID()); }
    @Nullable public UUID getOwnerId() { return ownerId; }

    @Override public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        if (ownerId != null) tag.putUUID("Owner", ownerId);
        tag.putBoolean("SpawnHeretics", shouldSpawnHeretics);
    }
    @Override public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        ownerId = tag.hasUUID("Owner") ? tag.getUUID("Owner") : null;
        shouldSpawnHeretics = !tag.contains("SpawnHeretics") || tag.getBoolean("SpawnHeretics");
    }
}
