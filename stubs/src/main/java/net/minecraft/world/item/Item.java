// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.Util;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.Mth;
import net.minecraft.util.Unit;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public class Item implements ItemLike {
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();
    private final DataComponentMap components;
    private final Item craftingRemainingItem;
    private String descriptionId;
    /**
     * Minecraft rejects properties that give an item both durability and a stack size above one;
     * this stub builds the components unchecked.
     */
    public Item(Properties properties) { components = properties.components.build(); craftingRemainingItem = properties.craftingRemainingItem; }
    @SuppressWarnings("unchecked")
    public DataComponentMap components() { return components; }
    @Override public Item asItem() { return this; }
    public void onUseTick(Level level, LivingEntity entity, ItemStack stack, int remainingUseDuration) {}
    public InteractionResult useOn(UseOnContext context) { return InteractionResult.PASS; }
    // NeoForge's IItemExtension.onItemUseFirst: runs before the clicked block's useItemOn; anything but PASS ends the click.
    public InteractionResult onItemUseFirst(ItemStack stack, UseOnContext context) { return InteractionResult.PASS; }
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand); FoodProperties food = stack.get(DataComponents.FOOD);
        // When the food cannot be eaten now, Minecraft returns fail, not pass as here.
        if (food == null || !(food.canAlwaysEat() || player.getAbilities().invulnerable || player.getFoodData().needsFood())) return InteractionResultHolder.pass(stack);
        player.startUsingItem(hand); return InteractionResultHolder.consume(stack);
    }
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        // Minecraft's eat path also plays the eating sound, sends the eat game event and awards
        // the item-used stat; this stub does none of these.
        FoodProperties food = stack.get(DataComponents.FOOD);
        if (food == null) return stack;
        if (entity instanceof Player p) p.getFoodData().eat(food);
        for (FoodProperties.PossibleEffect e : food.effects()) if (!level.isClientSide && level.getRandom().nextFloat() < e.probability()) entity.addEffect(e.effect());
        stack.consume(1, entity);
        return stack.isEmpty() ? food.usingConvertsTo().map(ItemStack::copy).orElse(stack) : stack;
    }
    public Component getDescription() { return Component.translatable(getDescriptionId()); }
    protected String getOrCreateDescriptionId() { if (descriptionId == null) descriptionId = Util.makeDescriptionId("item", BuiltInRegistries.ITEM.getKey(this)); return descriptionId; }
    public String getDescriptionId() { return getOrCreateDescriptionId(); }
    public String getDescriptionId(ItemStack stack) { return getDescriptionId(); }
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {}
    public UseAnim getUseAnimation(ItemStack stack) { return stack.has(DataComponents.FOOD) ? UseAnim.EAT : UseAnim.NONE; }
    public int getUseDuration(ItemStack stack, LivingEntity entity) { FoodProperties f = stack.get(DataComponents.FOOD); return f != null ? f.eatDurationTicks() : 0; }
    public void releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {}
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {}
    public Component getName(ItemStack stack) { return Component.translatable(getDescriptionId(stack)); }
    public boolean isFoil(ItemStack stack) { return stack.isEnchanted(); }
    public boolean isEnchantable(ItemStack stack) { return stack.getMaxStackSize() == 1 && stack.has(DataComponents.MAX_DAMAGE); }
    public int getEnchantmentValue() { return 0; }
    public boolean useOnRelease(ItemStack stack) { return false; }
    public ItemStack getDefaultInstance() { return new ItemStack(this); }
    public boolean onEntityItemUpdate(ItemStack stack, ItemEntity entity) { return false; }
    @Override public String toString() { var id = BuiltInRegistries.ITEM.getKey(this); return id == null ? getClass().getSimpleName() : id.toString(); }

    public static class Properties {
        /**
         * Minecraft's common defaults also include an empty lore and a repair cost of 0, which
         * this stub leaves unset.
         */
        final DataComponentMap.Builder components = DataComponentMap.builder()
            .set(DataComponents.MAX_STACK_SIZE, 64).set(DataComponents.RARITY, Rarity.COMMON)
            .set(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).set(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY);
        Item craftingRemainingItem;
        public Properties stacksTo(int n) { return component(DataComponents.MAX_STACK_SIZE, n); }
        public Properties durability(int n) { component(DataComponents.MAX_DAMAGE, n); component(DataComponents.MAX_STACK_SIZE, 1); return component(DataComponents.DAMAGE, 0); }
        public Properties craftRemainder(Item item) { craftingRemainingItem = item; return this; }
        public Properties food(FoodProperties food) { return component(DataComponents.FOOD, food); }
        public Properties rarity(Rarity r) { return component(DataComponents.RARITY, r); }
        public Properties fireResistant() { return component(DataComponents.FIRE_RESISTANT, Unit.INSTANCE); }
        public Properties jukeboxPlayable(ResourceKey<JukeboxSong> song) { return component(DataComponents.JUKEBOX_PLAYABLE, new JukeboxPlayable(song, true)); }
        public Properties attributes(ItemAttributeModifiers m) { return component(DataComponents.ATTRIBUTE_MODIFIERS, m); }
        public <T> Properties component(DataComponentType<T> type, T value) { components.set(type, value); return this; }
    }

    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() { @Override public HolderLookup.Provider registries() { return null; } @Override public float tickRate() { return 20.0F; } };
        HolderLookup.Provider registries();
        float tickRate();
        default Level level() { return null; }
        static TooltipContext of(Level level) {
            return level == null ? EMPTY : new TooltipContext() {
                @Override public HolderLookup.Provider registries() { return level.registryAccess(); }
                // Minecraft reads the level's current tick rate here; this stub always gives 20.
                @Override public float tickRate() { return 20.0F; }
                @Override public Level level() { return level; }
            };
        }
        static TooltipContext of(HolderLookup.Provider registries) { return new TooltipContext() { @Override public HolderLookup.Provider registries() { return registries; } @Override public float tickRate() { return 20.0F; } }; }
    }
}
