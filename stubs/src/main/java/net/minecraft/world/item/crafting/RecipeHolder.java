// Stand-in for Minecraft 1.21.1: only the members the host calls, with plain behaviour.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;

public record RecipeHolder<T extends Recipe<?>>(ResourceLocation id, T value) {}
