// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.util.StringRepresentable;

public enum ChestType implements StringRepresentable {
    SINGLE("single"), LEFT("left"), RIGHT("right");
    private final String name;
    ChestType(String name) { this.name = name; }
    public ChestType getOpposite() { return this == SINGLE ? SINGLE : this == LEFT ? RIGHT : LEFT; }
    @Override public String getSerializedName() { return name; }
}
