// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import javax.annotation.Nullable;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public class AttributeInstance {
    private final Holder<Attribute> attribute;
    private final Map<AttributeModifier.Operation, Map<ResourceLocation, AttributeModifier>> modifiersByOperation = new EnumMap<>(AttributeModifier.Operation.class);
    private final Map<ResourceLocation, AttributeModifier> modifierById = new HashMap<>();
    private final Map<ResourceLocation, AttributeModifier> permanentModifiers = new HashMap<>();
    private double baseValue;
    private boolean dirty = true;
    private double cachedValue;
    private final Consumer<AttributeInstance> onDirty;

    public AttributeInstance(Holder<Attribute> attribute, Consumer<AttributeInstance> onDirty) {
        this.attribute = attribute; this.onDirty = onDirty; this.baseValue = attribute.value().getDefaultValue();
    }
    public void setBaseValue(double value) { if (value != baseValue) { baseValue = value; setDirty(); } }
    private Map<ResourceLocation, AttributeModifier> getModifiers(AttributeModifier.Operation op) { return modifiersByOperation.computeIfAbsent(op, o -> new HashMap<>()); }
    @Nullable public AttributeModifier getModifier(ResourceLocation id) { return modifierById.get(id); }
    public boolean hasModifier(ResourceLocation id) { return modifierById.containsKey(id); }
    private void addModifier(AttributeModifier m) {
        if (modifierById.putIfAbsent(m.id(), m) != null) throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        getModifiers(m.operation()).put(m.id(), m); setDirty();
    }
    public void addTransientModifier(AttributeModifier m) { addModifier(m); }
    public void addPermanentModifier(AttributeModifier m) { addModifier(m); permanentModifiers.put(m.id(), m); }
    public void removeModifier(AttributeModifier m) { removeModifier(m.id()); }
    public boolean removeModifier(ResourceLocation id) {
        AttributeModifier m = modifierById.remove(id);
        if (m == null) return false;
        getModifiers(m.operation()).remove(id); permanentModifiers.remove(id); setDirty();
        return true;
    }
    protected void setDirty() { dirty = true; onDirty.accept(this); }
    public double getValue() { if (dirty) { cachedValue = calculateValue(); dirty = false; } return cachedValue; }
    private Collection<AttributeModifier> ops(AttributeModifier.Operation op) { return modifiersByOperation.getOrDefault(op, Map.of()).values(); }
    private double calculateValue() {
        double base = baseValue;
        for (AttributeModifier m : ops(AttributeModifier.Operation.ADD_VALUE)) base += m.amount();
        double total = base;
        for (AttributeModifier m : ops(AttributeModifier.Operation.ADD_MULTIPLIED_BASE)) total += base * m.amount();
        for (AttributeModifier m : ops(AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL)) total *= 1.0 + m.amount();
        return attribute.value().sanitizeValue(total);
    }
    public void replaceFrom(AttributeInstance other) {
        baseValue = other.baseValue; modifierById.clear(); modifiersByOperation.clear(); permanentModifiers.clear();
        for (AttributeModifier m : other.permanentModifiers.values()) addPermanentModifier(m);
        setDirty();
    }
}
