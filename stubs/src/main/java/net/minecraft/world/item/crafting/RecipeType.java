// Stand-in for Minecraft 1.21.1: only the members the host calls, with plain behaviour.
package net.minecraft.world.item.crafting;

public interface RecipeType<T extends Recipe<?>> {
    RecipeType<SmeltingRecipe> SMELTING = simple("smelting");
    static <T extends Recipe<?>> RecipeType<T> simple(String id) { return new RecipeType<>() { @Override public String toString() { return id; } }; }
}
