// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.core;

public interface Position {
    double x();
    double y();
    double z();
}
