// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.entity.monster;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingConversionEvent;

// Curing turns it back into a villager: a golden apple given while it is weakened starts the conversion, which ends 3600 to 6000 ticks later.
public class ZombieVillager extends Zombie {
    private boolean converting;
    private int villagerConversionTime;
    public ZombieVillager(EntityType<? extends ZombieVillager> type, Level level) { super(type, level); }

    @Override protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!stack.is(Items.GOLDEN_APPLE)) return super.mobInteract(player, hand);
        if (!hasEffect(MobEffects.WEAKNESS)) return InteractionResult.CONSUME;
        stack.consume(1, player);
        if (!level().isClientSide) startConverting(random.nextInt(2401) + 3600);
        return InteractionResult.SUCCESS;
    }
    // The weakness gives way to strength for the conversion's time.
    private void startConverting(int time) {
        converting = true;
        villagerConversionTime = time;
        removeEffect(MobEffects.WEAKNESS);
        addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, time, Math.min(level().getDifficulty().getId() - 1, 0)));
    }
    @Override public void tick() {
        if (!level().isClientSide && isAlive() && converting && --villagerConversionTime <= 0)
            finishConversion();
        super.tick();
    }
    // The villager takes its place, dizzy for 10 seconds; NeoForge posts LivingConversionEvent.Post (EventHooks.onLivingConvert).
    private void finishConversion() {
        Villager villager = convertTo(EntityType.VILLAGER, false);
        villager.addEffect(new MobEffectInstance(MobEffects.CONFUSION, 200, 0));
        NeoForge.EVENT_BUS.post(new LivingConversionEvent.Post(this, villager));
    }
}
