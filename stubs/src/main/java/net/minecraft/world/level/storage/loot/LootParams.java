// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.level.storage.loot;

import net.minecraft.server.level.ServerLevel;

/** The level a table is rolled in and the luck that weighs its rolls (the context parameters are not modelled). */
public class LootParams {
    private final ServerLevel level; private final float luck;
    public LootParams(ServerLevel level, float luck) { this.level = level; this.luck = luck; }
    public static class Builder {
        private final ServerLevel level; private float luck;
        public Builder(ServerLevel level) { this.level = level; }
        public LootParams create() { return new LootParams(level, luck); }
    }
}
