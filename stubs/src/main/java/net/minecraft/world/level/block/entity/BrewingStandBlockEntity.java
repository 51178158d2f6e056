// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.BrewingStandMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionBrewing;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

// Slots 0-2 the bottles, 3 the ingredient, 4 the fuel. A blaze powder gives 20 brews of fuel; a brew takes 400 ticks and, if the
// ingredient is still there and still mixes, turns each bottle into the level's brewing mix of it and uses one ingredient.
public class BrewingStandBlockEntity extends BaseContainerBlockEntity {
    public static final int FUEL_USES = 20, BREW_TIME = 400;
    private final NonNullList<ItemStack> items = NonNullList.withSize(5, ItemStack.EMPTY);
    int brewTime, fuel;
    private Item ingredient;
    protected final ContainerData dataAccess = new ContainerData() {
        @Override public int get(int index) { return index == 0 ? brewTime : fuel; }
        @Override public void set(int index, int value) { if (index == 0) brewTime = value; else fuel = value; }
        @Override public int getCount() { return 2; }
    };
    public BrewingStandBlockEntity(BlockPos pos, BlockState state) { super(BlockEntityType.BREWING_STAND, pos, state); }
    @Override protected NonNullList<ItemStack> getItems() { return items; }
    @Override protected Component getDefaultName() { return Component.translatable("container.brewing"); }
    @Override protected AbstractContainerMenu createMenu(int containerId, Inventory inventory) { return new BrewingStandMenu(containerId, inventory, this, dataAccess); }

    /**
     * The block's bottle properties are never updated here, while the game's tick sets HAS_BOTTLE
     * on the block state as the bottle slots fill or empty.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, BrewingStandBlockEntity stand) {
        ItemStack fuelStack = stand.items.get(4);
        if (stand.fuel <= 0 && fuelStack.is(Items.BLAZE_POWDER)) { stand.fuel = FUEL_USES; fuelStack.shrink(1); stand.setChanged(); }
        boolean brewable = isBrewable(level.potionBrewing(), stand.items);
        ItemStack ingredient = stand.items.get(3);
        if (stand.brewTime > 0) {
            stand.brewTime--;
            if (stand.brewTime == 0 && brewable) doBrew(level.potionBrewing(), stand.items);
            else if (!brewable || !ingredient.is(stand.ingredient)) stand.brewTime = 0;
            stand.setChanged();
        } else if (brewable && stand.fuel > 0) {
            stand.fuel--; stand.brewTime = BREW_TIME; stand.ingredient = ingredient.getItem(); stand.setChanged();
        }
    }
    private static boolean isBrewable(PotionBrewing brewing, NonNullList<ItemStack> items) {
        ItemStack ingredient = items.get(3);
        if (ingredient.isEmpty() || !brewing.isIngredient(ingredient)) return false;
        for (int i = 0; i < 3; i++) if (brewing.hasMix(items.get(i), ingredient)) return true;
        return false;
    }
    /**
     * No sound plays and no crafting remainder of the ingredient is left here, unlike the game's
     * brew.
     */
    private static void doBrew(PotionBrewing brewing, NonNullList<ItemStack> items) {
        ItemStack ingredient = items.get(3);
        for (int i = 0; i < 3; i++) items.set(i, brewing.mix(ingredient, items.get(i)));
        ingredient.shrink(1);
    }
    @Override public boolean canPlaceItem(int slot, ItemStack stack) {
        if (slot == 3) return level.potionBrewing().isIngredient(stack);
        if (slot == 4) return stack.is(Items.BLAZE_POWDER);
        // Splash and lingering potions are refused here, while the game's stand also takes them in
        // the bottle slots.
        return (stack.is(Items.POTION) || stack.is(Items.GLASS_BOTTLE)) && getItem(slot).isEmpty();
    }
}
