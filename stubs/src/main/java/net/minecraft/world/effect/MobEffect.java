// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.effect;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class MobEffect {
    private final Map<Holder<Attribute>, AttributeModifier> attributeModifiers = new HashMap<>();
    private final MobEffectCategory category;
    private final int color;
    private String descriptionId;

    protected MobEffect(MobEffectCategory category, int color) { this.category = category; this.color = color; }
    public boolean applyEffectTick(LivingEntity entity, int amplifier) { return true; }
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) { return false; }
    public void onEffectStarted(LivingEntity entity, int amplifier) {}
    public String getDescriptionId() {
        // An unregistered effect gets "effect.unregistered" here, where Minecraft's
        // makeDescriptionId gives "effect.unregistered_sadface"; ids of registered effects are
        // built the same way.
        if (descriptionId == null) { ResourceLocation id = BuiltInRegistries.MOB_EFFECT.getKey(this); descriptionId = id == null ? "effect.unregistered" : "effect." + id.getNamespace() + "." + id.getPath().replace('/', '.'); }
        return descriptionId;
    }
    public int getColor() { return color; }
    public boolean isBeneficial() { return category == MobEffectCategory.BENEFICIAL; }
    public MobEffect addAttributeModifier(Holder<Attribute> attribute, ResourceLocation id, double amount, AttributeModifier.Operation op) { attributeModifiers.put(attribute, new AttributeModifier(id, amount, op)); return this; }
    public void createModifiers(int amplifier, BiConsumer<Holder<Attribute>, AttributeModifier> out) {
        attributeModifiers.forEach((a, m) -> out.accept(a, new AttributeModifier(m.id(), m.amount() * (amplifier + 1), m.operation())));
    }
    public void removeAttributeModifiers(AttributeMap map) {
        attributeModifiers.forEach((a, m) -> { AttributeInstance i = map.getInstance(a); if (i != null) i.removeModifier(m.id()); });
    }
    public void addAttributeModifiers(AttributeMap map, int amplifier) {
        createModifiers(amplifier, (a, m) -> { AttributeInstance i = map.getInstance(a); if (i != null) { i.removeModifier(m.id()); i.addPermanentModifier(m); } });
    }
}
