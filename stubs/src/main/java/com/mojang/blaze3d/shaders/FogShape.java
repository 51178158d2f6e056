// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package com.mojang.blaze3d.shaders;

public enum FogShape {
    SPHERE(0), CYLINDER(1);
    private final int index;
    FogShape(int index) { this.index = index; }
    public int getIndex() { return index; }
}
