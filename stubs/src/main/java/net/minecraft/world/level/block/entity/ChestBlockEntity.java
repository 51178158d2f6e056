// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.level.block.entity;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;

/** A chest, with the randomizable container's loot: the first read of its contents (or its opening) rolls the table set on it into its empty slots and clears the table. */
public class ChestBlockEntity extends BlockEntity implements Container {
    private NonNullList<ItemStack> items = NonNullList.withSize(27, ItemStack.EMPTY);
    protected ResourceKey<LootTable> lootTable; protected long lootTableSeed;
    public ChestBlockEntity(BlockPos pos, BlockState state) { super(BlockEntityType.CHEST, pos, state); }
    @Override public int getContainerSize() { return 27; }
    @Override public ItemStack getItem(int slot) { unpackLootTable(null); return items.get(slot); }
    @Override public void setItem(int slot, ItemStack stack) { unpackLootTable(null); items.set(slot, stack); setChanged(); }
    @Override public ItemStack removeItem(int slot, int count) {
        unpackLootTable(null);
        ItemStack s = items.get(slot).isEmpty() || count <= 0 ? ItemStack.EMPTY : items.get(slot).split(count);
        if (!s.isEmpty()) setChanged();
        return s;
    }
    @Override public ItemStack removeItemNoUpdate(int slot) { unpackLootTable(null); ItemStack s = items.get(slot); items.set(slot, ItemStack.EMPTY); return s; }
    @Override public boolean isEmpty() { unpackLootTable(null); return items.stream().allMatch(ItemStack::isEmpty); }
    @Override public boolean stillValid(Player player) { return level != null && level.getBlockEntity(worldPosition) == this && player.distanceToSqr(worldPosition.getX() + 0.5, worldPosition.getY() + 0.5, worldPosition.getZ() + 0.5) <= 64.0; }
    @Override public void clearContent() { items.clear(); }
    @Override public void startOpen(Player player) { unpackLootTable(player); }
    public ResourceKey<LootTable> getLootTable() { return lootTable; }
    public long getLootTableSeed() { return lootTableSeed; }
    public void setLootTable(@Nullable ResourceKey<LootTable> table) { lootTable = table; }
    public void setLootTable(ResourceKey<LootTable> table, long seed) { lootTable = table; lootTableSeed = seed; }

    /** The table is looked up in the server's loot tables (a missing one is empty), cleared, and rolled with the seed into the chest. */
    public void unpackLootTable(@Nullable Player player) {
        if (lootTable == null || level == null || level.getServer() == null) return;
        LootTable table = level.getServer().registryAccess().registry(Registries.LOOT_TABLE).map(r -> r.get(lootTable)).orElse(null);
        setLootTable(null);
        if (table != null) table.fill(this, new LootParams.Builder((ServerLevel) level).create(), lootTableSeed);
    }
}
