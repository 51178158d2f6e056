// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.entity.player;

import net.minecraft.nbt.CompoundTag;

public class Abilities {
    public boolean invulnerable, flying, mayfly, instabuild, mayBuild = true;
    private float flyingSpeed = 0.05F, walkingSpeed = 0.1F;

    public void addSaveData(CompoundTag tag) {
        CompoundTag t = new CompoundTag();
        t.putBoolean("invulnerable", invulnerable); t.putBoolean("flying", flying); t.putBoolean("mayfly", mayfly); t.putBoolean("instabuild", instabuild); t.putBoolean("mayBuild", mayBuild);
        t.putFloat("flySpeed", flyingSpeed); t.putFloat("walkSpeed", walkingSpeed);
        tag.put("abilities", t);
    }
    public void loadSaveData(CompoundTag tag) {
        if (!tag.contains("abilities", 10)) return;
        CompoundTag t = tag.getCompound("abilities");
        invulnerable = t.getBoolean("invulnerable"); flying = t.getBoolean("flying"); mayfly = t.getBoolean("mayfly"); instabuild = t.getBoolean("instabuild");
        if (t.contains("flySpeed", 99)) { flyingSpeed = t.getFloat("flySpeed"); walkingSpeed = t.getFloat("walkSpeed"); }
        if (t.contains("mayBuild", 1)) mayBuild = t.getBoolean("mayBuild");
    }
}
