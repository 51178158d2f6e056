// Stand-in for Minecraft 1.21.1: only the click types the container screens send.
package net.minecraft.world.inventory;

public enum ClickType { PICKUP, QUICK_MOVE, SWAP }
