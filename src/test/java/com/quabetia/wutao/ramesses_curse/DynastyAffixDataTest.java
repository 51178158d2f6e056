package com.quabetia.wutao.ramesses_curse;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.CompletableFuture;

import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.util.profiling.InactiveProfiler;
import org.junit.jupiter.api.Test;

class DynastyAffixDataTest {
    @Test
    void reloadLayersDataOnTheBuiltInDefinitions() {
        MultiPackResourceManager data = new MultiPackResourceManager(PackType.SERVER_DATA, getClass().getClassLoader());
        new DynastyAffixData().reload(CompletableFuture::completedFuture, data, InactiveProfiler.INSTANCE, InactiveProfiler.INSTANCE,
                Runnable::run, Runnable::run).join();

        // The test pack's combined file moves dodge to tier 3, two tiers a level, capped at 2.
        assertEquals(3, DynastyAffixData.unlockTier("dodge"));
        assertEquals(0, DynastyAffixData.level("dodge", 2));
        assertEquals(1, DynastyAffixData.level("dodge", 4));
        assertEquals(2, DynastyAffixData.level("dodge", 9));
        // A level row replaces the built-in value for its key; the per-file entry disables counter.
        assertEquals(0.4, DynastyAffixData.number("dodge", 1, "chance"), 1.0E-9);
        assertFalse(DynastyAffixData.enabled("counter"));
        assertTrue(DynastyAffixData.enabled("rage"));
    }
}
