package com.quabetia.wutao.ramesses_curse;

import static org.junit.jupiter.api.Assertions.*;

import com.Polarice3.Goety.common.entities.neutral.ObsidianMonolith;
import com.quabetia.wutao.ramesses_curse.integration.goety.GoetyObsidianMonolithCompat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.List;
import java.util.Map;
import java.util.stream.LongStream;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.EnderMan;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Goety's obsidian monoliths, which a level-9 dynasty mob struck by a player may call to guard it (the stood-in Goety is loaded). */
class GoetyMonolithTest {
    @AfterEach
    void cleanUp() {
        DynastyShieldTest.undo();
    }

    /** A seed whose first roll falls under the 5% chance a level-9 shield has to call a monolith when struck, or not. */
    static long seed(boolean lucky) {
        return LongStream.range(0, 1000).map(s -> s * 7919L * 104729L).filter(s -> RandomSource.create(s).nextFloat() < 0.05F == lucky).findFirst().orElseThrow();
    }

    /** The player strikes the owner, whose next roll calls its monolith, or not. */
    static void strike(ServerPlayer player, Mob owner, boolean lucky) {
        owner.getRandom().setSeed(seed(lucky));
        owner.hurt(player.damageSources().playerAttack(player), 10.0F);
    }

    /**
     * The enderman's client renderer with the layers the mod adds (the stand-in client draws no vanilla mob, so one is
     * registered here, its model one quad): the vertices of the Goety aura over the mob's client copy, in one frame.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static List<float[]> aura(EnderMan seen) {
        EntityRenderers.register(EntityType.ENDERMAN, context -> new LivingEntityRenderer<EnderMan, EntityModel<EnderMan>>(context, new EntityModel<>() {
            @Override public void setupAnim(EnderMan e, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) { }
            @Override public void renderToBuffer(PoseStack pose, VertexConsumer buffer, int light, int overlay, int color) {
                for (int i = 0; i < 4; i++) buffer.addVertex(i & 1, i >> 1, 0, color, 0, 0, overlay, light, 0, 0, 1);
            }
        }, 0.5F) {
            @Override public ResourceLocation getTextureLocation(EnderMan e) { return ResourceLocation.withDefaultNamespace("textures/entity/enderman/enderman.png"); }
        });
        Map<EntityType<?>, EntityRenderer<?>> renderers = TestGame.renderers();
        TestGame.host().postModBus(new EntityRenderersEvent.AddLayers(renderers));
        return ClientRenderTest.render(seen, (EntityRenderer) renderers.get(EntityType.ENDERMAN)).vertices("energy_swirl");
    }

    static List<ObsidianMonolith> monoliths(Mob owner) {
        return owner.level().getEntitiesOfClass(ObsidianMonolith.class, owner.getBoundingBox().inflate(12.0), m -> GoetyObsidianMonolithCompat.isOwnedMonolith(m, owner));
    }

    @Test
    void aStruckDynastyMobCallsItsMonolithWhichTakesItsBlowsAndTheClientSeesTheProtectionUntilTheMonolithFalls() {
        ServerPlayer player = DynastyShieldTest.sealed(7);
        EnderMan mob = DynastyShieldTest.mob(player, 3.0);
        EnderMan seen = TestGame.toClient(mob);
        DynastyShieldTest.UNDO.add(seen::discard);
        assertEquals(9, DynastyShieldTest.shield(mob).level());
        float health = mob.getHealth(), shield = DynastyShieldTest.shield(mob).current();

        strike(player, mob, true);
        List<ObsidianMonolith> called = monoliths(mob);
        assertEquals(1, called.size());
        DynastyShieldTest.UNDO.add(called.get(0)::discard);
        assertEquals(mob.getUUID(), called.get(0).getOwnerId());
        assertTrue(called.get(0).distanceTo(mob) >= 7.0F, "placed on the formation ring, 8 to 10 blocks out");
        assertEquals(List.of(health, shield), List.of(mob.getHealth(), DynastyShieldTest.shield(mob).current()), "the monolith took the blow");
        TestGame.tick(5);
        assertTrue(seen.getPersistentData().getBoolean(GoetyObsidianMonolithCompat.CLIENT_PROTECTION_ACTIVE));
        List<float[]> aura = aura(seen);
        assertEquals(4, aura.size());
        assertEquals(0x80, aura.get(0)[3], "the aura is drawn in mid grey");

        called.get(0).kill();
        TestGame.tick(5);
        assertFalse(seen.getPersistentData().getBoolean(GoetyObsidianMonolithCompat.CLIENT_PROTECTION_ACTIVE));
        assertEquals(List.of(), aura(seen));
    }

    @Test
    void aFailedCallIsNotTriedAgainAndAMonolithTurnsAsideOnlyItsOwnersBlows() {
        ServerPlayer player = DynastyShieldTest.sealed(7);
        EnderMan unlucky = DynastyShieldTest.mob(player, 3.0);
        strike(player, unlucky, false);
        unlucky.invulnerableTime = 0;
        strike(player, unlucky, true);
        assertEquals(List.of(), monoliths(unlucky), "one roll per mob");

        EnderMan owner = DynastyShieldTest.mob(player, -3.0);
        strike(player, owner, true);
        ObsidianMonolith monolith = monoliths(owner).get(0);
        DynastyShieldTest.UNDO.add(monolith::discard);
        float full = monolith.getHealth();
        monolith.hurt(owner.damageSources().mobAttack(owner), 5.0F);
        assertEquals(full, monolith.getHealth());
        monolith.hurt(player.damageSources().playerAttack(player), 5.0F);
        assertTrue(monolith.getHealth() < full);
    }
}
