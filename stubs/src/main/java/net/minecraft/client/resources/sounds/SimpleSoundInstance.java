// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

// A sound played once at a place (nothing is heard; the sound manager keeps it while it plays).
public class SimpleSoundInstance implements SoundInstance {
    private final ResourceLocation location; private final SoundSource source; private final float volume, pitch; private final double x, y, z;
    public SimpleSoundInstance(SoundEvent sound, SoundSource source, float volume, float pitch, double x, double y, double z) { this.location = sound.getLocation(); this.source = source; this.volume = volume; this.pitch = pitch; this.x = x; this.y = y; this.z = z; }
    /** A jukebox's song: the records' source, heard from the jukebox's centre. */
    public static SimpleSoundInstance forJukeboxSong(SoundEvent sound, Vec3 pos) { return new SimpleSoundInstance(sound, SoundSource.RECORDS, 4.0F, 1.0F, pos.x, pos.y, pos.z); }
    public ResourceLocation getLocation() { return location; }
    public double getX() { return x; }
    public double getY() { return y; }
}
