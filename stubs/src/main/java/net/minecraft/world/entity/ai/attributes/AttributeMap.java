// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.entity.ai.attributes;

import com.google.common.collect.Multimap;
import java.util.HashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.Holder;

public class AttributeMap {
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new HashMap<>();
    private final AttributeSupplier supplier;

    public AttributeMap(AttributeSupplier supplier) { this.supplier = supplier; }
    /**
     * Passes a do-nothing callback, so changes are not queued for update or sync as in the game's
     * map.
     */
    @Nullable public AttributeInstance getInstance(Holder<Attribute> a) { return attributes.computeIfAbsent(a, h -> supplier.createInstance(i -> {}, h)); }
    public double getValue(Holder<Attribute> a) { AttributeInstance i = attributes.get(a); return i != null ? i.getValue() : supplier.getValue(a); }
    public void addTransientAttributeModifiers(Multimap<Holder<Attribute>, AttributeModifier> map) {
        map.forEach((a, m) -> { AttributeInstance i = getInstance(a); if (i != null) { i.removeModifier(m.id()); i.addTransientModifier(m); } });
    }
    public void removeAttributeModifiers(Multimap<Holder<Attribute>, AttributeModifier> map) {
        map.asMap().forEach((a, ms) -> { AttributeInstance i = attributes.get(a); if (i != null) ms.forEach(m -> i.removeModifier(m.id())); });
    }
}
