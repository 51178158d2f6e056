// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.entity.ai.attributes;

import com.google.common.collect.ImmutableMap;
import java.util.HashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.Holder;

public class AttributeSupplier {
    private final Map<Holder<Attribute>, AttributeInstance> instances;

    AttributeSupplier(Map<Holder<Attribute>, AttributeInstance> instances) { this.instances = ImmutableMap.copyOf(instances); }
    private AttributeInstance getAttributeInstance(Holder<Attribute> a) {
        AttributeInstance i = instances.get(a);
        if (i == null) throw new IllegalArgumentException("Can't find attribute " + a);
        return i;
    }
    public double getValue(Holder<Attribute> a) { return getAttributeInstance(a).getValue(); }
    @Nullable public AttributeInstance createInstance(java.util.function.Consumer<AttributeInstance> onDirty, Holder<Attribute> a) {
        AttributeInstance template = instances.get(a);
        if (template == null) return null;
        AttributeInstance i = new AttributeInstance(a, onDirty);
        i.replaceFrom(template);
        return i;
    }
    public static Builder builder() { return new Builder(); }

    public static class Builder {
        private final Map<Holder<Attribute>, AttributeInstance> builder = new HashMap<>();
        public Builder() {}
        public Builder(AttributeSupplier from) { builder.putAll(from.instances); }
        /**
         * Template instances get a no-op callback, so later changes pass silently; the game's
         * builder throws once built.
         */
        private AttributeInstance create(Holder<Attribute> a) { AttributeInstance i = new AttributeInstance(a, x -> {}); builder.put(a, i); return i; }
        public Builder add(Holder<Attribute> a) { create(a); return this; }
        public Builder add(Holder<Attribute> a, double value) { create(a).setBaseValue(value); return this; }
        public AttributeSupplier build() { return new AttributeSupplier(builder); }
    }
}
