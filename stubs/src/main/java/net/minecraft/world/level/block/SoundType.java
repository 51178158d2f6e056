// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public class SoundType {
    /**
     * EMPTY names block.empty sounds here, while the game's EMPTY uses its one intentionally empty
     * sound for each.
     */
    public static final SoundType EMPTY = of("empty", 1, 1), STONE = of("stone", 1, 1), WOOD = of("wood", 1, 1), GRASS = of("grass", 1, 1), SAND = of("sand", 1, 1), METAL = of("metal", 1, 1.5F), GLASS = of("glass", 1, 1), VINE = of("vine", 1, 1), CHAIN = of("chain", 1, 1), GILDED_BLACKSTONE = of("gilded_blackstone", 1, 1), POLISHED_DEEPSLATE = of("polished_deepslate", 1, 1), LODESTONE = of("lodestone", 1, 1), BONE_BLOCK = of("bone_block", 1, 1);
    public static final SoundType ANVIL = of("anvil", 0.3F, 1);
    public final float volume, pitch; private final SoundEvent breakSound, stepSound, placeSound, hitSound, fallSound;
    public SoundType(float volume, float pitch, SoundEvent breakSound, SoundEvent stepSound, SoundEvent placeSound, SoundEvent hitSound, SoundEvent fallSound) { this.volume = volume; this.pitch = pitch; this.breakSound = breakSound; this.stepSound = stepSound; this.placeSound = placeSound; this.hitSound = hitSound; this.fallSound = fallSound; }
    private static SoundType of(String n, float v, float p) { return new SoundType(v, p, ev(n, "break"), ev(n, "step"), ev(n, "place"), ev(n, "hit"), ev(n, "fall")); }
    private static SoundEvent ev(String n, String what) { return SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace("block." + n + "." + what)); }
    public float getVolume() { return volume; }
    public float getPitch() { return pitch; }
    public SoundEvent getPlaceSound() { return placeSound; }
}
