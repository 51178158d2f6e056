// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.item.alchemy;

import java.util.List;
import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffectInstance;

public class Potion {
    private final String name; private final List<MobEffectInstance> effects;
    public Potion(MobEffectInstance... effects) { this(null, effects); }
    public Potion(String name, MobEffectInstance... effects) { this.name = name; this.effects = List.of(effects); }
    public String name() { return name; }
    // The name key of the potion held, after the item's prefix; "empty" when it holds none.
    public static String getName(Optional<Holder<Potion>> potion, String prefix) { return prefix + potion.map(p -> p.value().name).orElse("empty"); }
}
