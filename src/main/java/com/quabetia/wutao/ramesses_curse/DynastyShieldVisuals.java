package com.quabetia.wutao.ramesses_curse;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Client-side shield state per entity id, kept from the DynastyShieldSyncPacket messages and read by
 * DynastyShieldLayer. An entity without a state has no shield to draw.
 */
@OnlyIn(Dist.CLIENT)
public final class DynastyShieldVisuals {
    /**
     * hitTick of a shield that has not been hit since it was first synced: far enough back that the
     * layer's flash is 0.
     */
    public static final int NO_HIT = Integer.MIN_VALUE / 2;

    private static final Map<Integer, State> STATES = new HashMap<>();
    /**
     * The level the states belong to; entity ids only mean something inside one level, so the
     * states are dropped when the client's level changes.
     */
    private static ClientLevel stateLevel;

    private DynastyShieldVisuals() {
    }

    /**
     * current and max as last synced; hitTick is the entity's tickCount when a sync last showed the
     * shield lower than before.
     */
    public record State(float current, float max, int hitTick) {
    }

    /**
     * Null when the entity has no shield on this client.
     */
    public static State state(LivingEntity entity) {
        ClientLevel level = Minecraft.getInstance().level;
        if (level != stateLevel) {
            STATES.clear();
            stateLevel = level;
        }
        if (entity == null || entity.level() != level) {
            return null;
        }
        return STATES.get(entity.getId());
    }

    /**
     * Runs on the client thread. A shield at or below zero (or without a maximum) is removed; a
     * drop in the current value marks a hit on the entity's current tick.
     */
    public static void sync(DynastyShieldSyncPacket packet) {
        ClientLevel level = Minecraft.getInstance().level;
        if (level != stateLevel) {
            STATES.clear();
            stateLevel = level;
        }
        if (packet.max() <= 0.0F || packet.current() <= 0.0F) {
            STATES.remove(packet.entityId());
            return;
        }
        State previous = STATES.get(packet.entityId());
        int hitTick = previous == null ? NO_HIT : previous.hitTick();
        if (previous != null && packet.current() < previous.current()) {
            Entity entity = level == null ? null : level.getEntity(packet.entityId());
            if (entity != null) {
                hitTick = entity.tickCount;
            }
        }
        STATES.put(packet.entityId(), new State(packet.current(), packet.max(), hitTick));
    }
}
