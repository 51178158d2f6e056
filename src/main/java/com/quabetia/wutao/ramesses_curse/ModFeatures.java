/*
 * Registers the mod's world-generation features in a deferred register under the mod's id; the
 * date palm tree feature gets the id date_palm_tree and is built by its no-argument constructor.
 */
package com.quabetia.wutao.ramesses_curse;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModFeatures {
    public static final DeferredRegister<Feature<?>> FEATURES = DeferredRegister.create(Registries.FEATURE,
            RamessesCurseMod.MODID);

    public static final DeferredHolder<Feature<?>, DatePalmTreeFeature> DATE_PALM_TREE = FEATURES.register("date_palm_tree",
            DatePalmTreeFeature::new);

    private ModFeatures() {
    }
}
