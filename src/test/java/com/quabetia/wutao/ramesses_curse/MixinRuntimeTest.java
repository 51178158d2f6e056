package com.quabetia.wutao.ramesses_curse;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import net.neoforged.fml.loading.mixin.MixinLoader;
import net.neoforged.fml.loading.mixin.MixinLoader.MixinStatus;
import org.junit.jupiter.api.Test;

/** The mod's mixins applied by the Mixin library onto the stand-ins, seen from code run inside the transforming loader. */
class MixinRuntimeTest {
    @SuppressWarnings("unchecked")
    private static Map<String, Object> run(String scenario) {
        return (Map<String, Object>) MixinLoader.launch(MixinScenarios.class.getName(), scenario, new String[0]);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> play(String scenario) {
        return (Map<String, Object>) MixinLoader.launch(GameMixinScenarios.class.getName(), scenario, new String[0]);
    }

    @Test
    void everyMixinWithAStoodInTargetApplies() {
        Map<String, MixinStatus> report = MixinLoader.report().stream().collect(Collectors.toMap(MixinStatus::mixin, s -> s));
        // Mods that are not stood in: their mixins stay listed and find no target.
        List<String> notStoodIn = List.of("ApothEnchantmentMenuMixin", "CelestialTableMenuMixin", "CelestialTableScreenMixin", "GoetyDarkAnvilMenuMixin",
                "GoetyDarkAnvilScreenMixin", "InfuserMenuMixin", "InfuserScreenMixin");
        for (MixinStatus status : report.values()) {
            assertEquals(notStoodIn.contains(status.mixin()) ? "NO TARGET" : "APPLIED", status.state(), status::toString);
            assertEquals(List.of(), status.unmatchedInjectors(), status::toString);
        }
        assertEquals(22, report.size(), report.keySet()::toString);
        assertEquals("[net.minecraft.world.entity.LivingEntity]", report.get("LivingEntityPitchfireLavaMixin").targets().toString());
    }

    @Test
    void fontInvokerReachesFontInternals() {
        Map<String, Object> seen = run("fontInvoker");
        assertEquals("TransformingClassLoader", seen.get("loader"));
        assertEquals(true, seen.get("sameFontSet"));
        assertEquals("minecraft:default", seen.get("fontSetName"));
        assertEquals(seen.get("width"), seen.get("drawnTo"), "drawInternal returns the x after the text");
    }

    @Test
    void itemCombinerAccessorReadsTheMenusPlayer() {
        assertEquals(Map.of("samePlayer", true), run("itemCombinerPlayer"));
    }

    @Test
    void restoredCuriosAreCheckedInTheWearersRestoreContext() {
        Map<String, Object> seen = run("curiosRestore");
        assertEquals(false, seen.get("validOutsideRestore"), "the ring fits only while restoring");
        assertEquals(true, seen.get("restored"), "the mixin routes the restore check through CurioRestoreContext");
        assertEquals(false, seen.get("restoringAfterwards"));
    }

    @Test
    void curseThreeRaisesAnvilAndEnchantingCosts() {
        Map<String, Object> seen = play("curseThreeCosts");
        assertEquals(1, seen.get("free.anvilCost"));
        assertEquals(2, seen.get("sealed.anvilCost"), "AnvilMenuMixin doubles the rename cost at multiplier 2");
        assertEquals(true, seen.get("free.enchantAccepted"));
        assertEquals(false, seen.get("sealed.enchantAccepted"), "EnchantmentMenuMixin asks 10 levels of a player with 6");
    }

    @Test
    void pitchfirePlayerStandsOnLava() {
        assertEquals(Map.of("before", false, "lava", true, "water", false), play("pitchfireLava"));
    }

    @Test
    void sealedCurioDoesNotTick() {
        assertEquals(Map.of("free", 1, "sealed", 0), play("sealedCurioTick"));
    }

    @Test
    void enteringThePalaceGrantsItsAdvancementOnlyUnderTheSeal() {
        assertEquals(Map.of("awardedUnsealed", false, "doneBefore", false, "doneInside", true), play("palaceAdvancement"));
    }

    @Test
    void witherSkipsItsOwnMonolith() {
        assertEquals(Map.of("owned", true, "afterMonolith", 0, "afterPlayer", true), play("witherSkipsItsMonolith"));
    }
}
