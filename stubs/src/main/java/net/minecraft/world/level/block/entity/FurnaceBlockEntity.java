// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.level.block.entity;

import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.FurnaceMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

// Slot 0 the input, 1 the fuel, 2 the result. While an input has a smelting recipe whose result fits, the furnace burns fuel and
// cooks; after the recipe's cooking time the result goes to slot 2 and one input is used.
public class FurnaceBlockEntity extends BaseContainerBlockEntity {
    // Burn times in ticks of the fuels the host has (coal: eight items).
    private static final Map<Item, Integer> FUEL = Map.of(Items.COAL, 1600);
    private final NonNullList<ItemStack> items = NonNullList.withSize(3, ItemStack.EMPTY);
    int litTime, litDuration, cookingProgress, cookingTotalTime;
    protected final ContainerData dataAccess = new ContainerData() {
        @Override public int get(int index) { return switch (index) { case 0 -> litTime; case 1 -> litDuration; case 2 -> cookingProgress; default -> cookingTotalTime; }; }
        @Override public void set(int index, int value) { switch (index) { case 0 -> litTime = value; case 1 -> litDuration = value; case 2 -> cookingProgress = value; default -> cookingTotalTime = value; } }
        @Override public int getCount() { return 4; }
    };
    public FurnaceBlockEntity(BlockPos pos, BlockState state) { super(BlockEntityType.FURNACE, pos, state); }
    @Override protected NonNullList<ItemStack> getItems() { return items; }
    @Override protected Component getDefaultName() { return Component.translatable("container.furnace"); }
    @Override protected AbstractContainerMenu createMenu(int containerId, Inventory inventory) { return new FurnaceMenu(containerId, inventory, this, dataAccess); }
    public static boolean isFuel(ItemStack stack) { return FUEL.containsKey(stack.getItem()); }
    private boolean isLit() { return litTime > 0; }

    /**
     * The block's LIT property is never changed here, while the game's furnace sets it whenever
     * burning starts or stops.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, FurnaceBlockEntity furnace) {
        boolean changed = false;
        if (furnace.isLit()) furnace.litTime--;
        ItemStack fuel = furnace.items.get(1), input = furnace.items.get(0);
        if (furnace.isLit() || !fuel.isEmpty() && !input.isEmpty()) {
            RecipeHolder<SmeltingRecipe> recipe = input.isEmpty() ? null : recipe(level, input);
            if (!furnace.isLit() && furnace.canBurn(level, recipe)) {
                furnace.litTime = FUEL.getOrDefault(fuel.getItem(), 0); furnace.litDuration = furnace.litTime;
                if (furnace.isLit()) { changed = true; fuel.shrink(1); }
            }
            if (furnace.isLit() && furnace.canBurn(level, recipe)) {
                if (++furnace.cookingProgress == furnace.cookingTotalTime) {
                    furnace.cookingProgress = 0; furnace.cookingTotalTime = totalCookTime(level, input);
                    // No recipe use is recorded here, so no experience is held for the player,
                    // unlike the game's furnace.
                    furnace.burn(level, recipe); changed = true;
                }
            } else furnace.cookingProgress = 0;
        } else if (furnace.cookingProgress > 0) furnace.cookingProgress = Math.max(0, furnace.cookingProgress - 2);
        if (changed) furnace.setChanged();
    }
    private static RecipeHolder<SmeltingRecipe> recipe(Level level, ItemStack input) { return level.getServer().getRecipeManager().getRecipeFor(RecipeType.SMELTING, new SingleRecipeInput(input), level).orElse(null); }
    private static int totalCookTime(Level level, ItemStack input) { RecipeHolder<SmeltingRecipe> r = input.isEmpty() ? null : recipe(level, input); return r == null ? 200 : r.value().getCookingTime(); }
    private boolean canBurn(Level level, RecipeHolder<SmeltingRecipe> recipe) {
        if (items.get(0).isEmpty() || recipe == null) return false;
        ItemStack result = recipe.value().assemble(new SingleRecipeInput(items.get(0)), level.registryAccess()), out = items.get(2);
        if (result.isEmpty()) return false;
        if (out.isEmpty()) return true;
        return ItemStack.isSameItemSameComponents(out, result) && out.getCount() + result.getCount() <= out.getMaxStackSize();
    }
    /**
     * The game's furnace also turns a bucket in the fuel slot into a water bucket when it dries a
     * wet sponge, and this stub does not.
     */
    private void burn(Level level, RecipeHolder<SmeltingRecipe> recipe) {
        ItemStack input = items.get(0), result = recipe.value().assemble(new SingleRecipeInput(input), level.registryAccess()), out = items.get(2);
        if (out.isEmpty()) items.set(2, result.copy()); else out.grow(result.getCount());
        input.shrink(1);
    }
    // A new kind of input starts its cooking from the beginning, timed by its recipe.
    @Override public void setItem(int slot, ItemStack stack) {
        boolean same = !stack.isEmpty() && ItemStack.isSameItemSameComponents(items.get(slot), stack);
        super.setItem(slot, stack);
        if (slot == 0 && !same && level != null) { cookingTotalTime = totalCookTime(level, stack); cookingProgress = 0; setChanged(); }
    }
    /**
     * A bucket is refused in the fuel slot here, while the game's furnace takes one there when
     * that slot holds no bucket.
     */
    @Override public boolean canPlaceItem(int slot, ItemStack stack) { return slot != 2 && (slot != 1 || isFuel(stack)); }
}
