// Stand-in for NeoForge 21.1: only the members this mod calls, with plain behaviour.
package net.neoforged.neoforge.event.level;

import net.minecraft.world.level.LevelAccessor;
import net.neoforged.bus.api.Event;

public abstract class LevelEvent extends Event {
    private final LevelAccessor level;

    protected LevelEvent(LevelAccessor level) { this.level = level; }
    public LevelAccessor getLevel() { return level; }

    /** A level leaves the game (the game posts it for each level as its server stops; this host's server runs on until the JVM ends). */
    public static class Unload extends LevelEvent { public Unload(LevelAccessor level) { super(level); } }
}
