// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.server.level;

import java.util.OptionalInt;
import java.util.function.Consumer;
import javax.annotation.Nullable;
import com.mojang.authlib.GameProfile;
import net.minecraft.core.NonNullList;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public class ServerPlayer extends net.minecraft.world.entity.player.Player {
    public final MinecraftServer server;
    public final ServerPlayerGameMode gameMode;
    private ClientInformation clientInformation;
    private int containerCounter;
    // What the client was last told of this player's own state (ClientboundSetHealthPacket, ClientboundSetExperiencePacket).
    private float lastSentHealth = -1.0E8F;
    private int lastSentFood = -99999999, lastSentExp = -99999999;
    private boolean lastFoodSaturationZero = true;
    // The game's container packets: what this player's menus hold goes to its client.
    private final ContainerSynchronizer containerSynchronizer = new ContainerSynchronizer() {
        @Override public void sendInitialData(AbstractContainerMenu menu, NonNullList<ItemStack> items) { NetworkRegistry.sendToClient(ServerPlayer.this, client -> client.handleContainerContent(menu.containerId, items)); }
        @Override public void sendSlotChange(AbstractContainerMenu menu, int slot, ItemStack stack) { NetworkRegistry.sendToClient(ServerPlayer.this, client -> client.handleContainerSetSlot(menu.containerId, slot, stack)); }
        @Override public void sendDataChange(AbstractContainerMenu menu, int id, int value) { NetworkRegistry.sendToClient(ServerPlayer.this, client -> client.handleContainerSetData(menu.containerId, id, value)); }
        @Override public void sendCarriedChange(AbstractContainerMenu menu, ItemStack stack) { NetworkRegistry.sendToClient(ServerPlayer.this, client -> client.handleContainerSetSlot(-1, -1, stack)); }
    };

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile, ClientInformation info) {
        super(level, level.getSharedSpawnPos(), level.getSharedSpawnAngle(), profile);
        this.server = server;
        this.gameMode = new ServerPlayerGameMode(this);
        this.clientInformation = info;
        inventoryMenu.setSynchronizer(containerSynchronizer);
    }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }
    @Override public MinecraftServer getServer() { return server; }
    public ClientInformation clientInformation() { return clientInformation; }
    @Override public boolean isSpectator() { return gameMode.getGameModeForPlayer() == GameType.SPECTATOR; }
    @Override public boolean isCreative() { return gameMode.getGameModeForPlayer() == GameType.CREATIVE; }
    public boolean setGameMode(GameType type) { return gameMode.changeGameModeForPlayer(type); }
    public PlayerAdvancements getAdvancements() { return server.getPlayerList().getPlayerAdvancements(this); }

    @Override public OptionalInt openMenu(@Nullable MenuProvider provider) { return openMenu(provider, (Consumer<RegistryFriendlyByteBuf>) null); }
    public OptionalInt openMenu(@Nullable MenuProvider provider, @Nullable Consumer<RegistryFriendlyByteBuf> extraData) {
        if (provider == null) return OptionalInt.empty();
        if (containerMenu != inventoryMenu) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        NetworkRegistry.openScreen(this, menu, provider.getDisplayName(), extraData);
        menu.setSynchronizer(containerSynchronizer);
        containerMenu = menu;
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.player.PlayerContainerEvent.Open(this, menu));
        return OptionalInt.of(containerCounter);
    }
    @Override public void closeContainer() {
        NetworkRegistry.closeScreen(this);
        doCloseContainer();
    }
    // The menu is closed on the server alone (the client closed it, or is told to): removed, NeoForge's Close event, the inventory menu again.
    public void doCloseContainer() {
        containerMenu.removed(this);
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.player.PlayerContainerEvent.Close(this, containerMenu));
        super.closeContainer();
    }

    // Messages go to the client as system chat messages: a chat line, or the action bar when overlay.
    @Override public void sendSystemMessage(net.minecraft.network.chat.Component message) { sendSystemMessage(message, false); }
    public void sendSystemMessage(net.minecraft.network.chat.Component message, boolean overlay) { net.neoforged.neoforge.network.registration.NetworkRegistry.systemChat(this, message, overlay); }
    @Override public void displayClientMessage(net.minecraft.network.chat.Component message, boolean actionBar) { sendSystemMessage(message, actionBar); }

    /**
     * The new player of a respawn takes over from the old one: its game mode; on a return from the End (keepEverything) its inventory,
     * health, food, effects and experience; after a death its inventory and experience only under keepInventory or as a spectator.
     * NeoForge copies the persistent data's "PlayerPersisted" tag and then posts PlayerEvent.Clone.
     */
    public void restoreFrom(ServerPlayer that, boolean keepEverything) {
        setGameMode(that.gameMode.getGameModeForPlayer());
        if (keepEverything) {
            copyInventoryAndExperience(that);
            setHealth(that.getHealth());
            foodData = that.foodData;
            for (net.minecraft.world.effect.MobEffectInstance effect : that.getActiveEffects()) addEffect(new net.minecraft.world.effect.MobEffectInstance(effect));
        } else {
            setHealth(getMaxHealth());
            if (serverLevel().getGameRules().getBoolean(net.minecraft.world.level.GameRules.RULE_KEEPINVENTORY) || that.isSpectator()) copyInventoryAndExperience(that);
        }
        enchantmentSeed = that.enchantmentSeed;
        if (that.getPersistentData().contains("PlayerPersisted")) getPersistentData().put("PlayerPersisted", that.getPersistentData().getCompound("PlayerPersisted"));
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.player.PlayerEvent.Clone(this, that, !keepEverything));
    }
    private void copyInventoryAndExperience(ServerPlayer that) {
        for (int i = 0; i < getInventory().getContainerSize(); i++) getInventory().setItem(i, that.getInventory().getItem(i));
        getInventory().selected = that.getInventory().selected;
        experienceLevel = that.experienceLevel; totalExperience = that.totalExperience; experienceProgress = that.experienceProgress;
    }
    // Saved beside the player's entity data: its game mode and the dimension it is in, where PlayerList.placeNewPlayer puts it back.
    @Override public void addAdditionalSaveData(net.minecraft.nbt.CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("playerGameType", gameMode.getGameModeForPlayer().getId());
        tag.putString("Dimension", level().dimension().location().toString());
    }
    @Override public void readAdditionalSaveData(net.minecraft.nbt.CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        setGameMode(GameType.byId(tag.getInt("playerGameType")));
    }
    // After the player's tick, what changed in the open menu (the inventory menu when none is open) goes to the client; then, as
    // doTick does, the player's health and food when they (or whether saturation is zero) changed, and its experience when the total did.
    @Override public void tick() {
        super.tick(); containerMenu.broadcastChanges();
        if (getHealth() != lastSentHealth || lastSentFood != foodData.getFoodLevel() || foodData.getSaturationLevel() == 0.0F != lastFoodSaturationZero) {
            float health = getHealth(), saturation = foodData.getSaturationLevel(); int food = foodData.getFoodLevel();
            NetworkRegistry.sendToClient(this, client -> client.handleSetHealth(health, food, saturation));
            lastSentHealth = health; lastSentFood = food; lastFoodSaturationZero = saturation == 0.0F;
        }
        if (totalExperience != lastSentExp) {
            lastSentExp = totalExperience;
            float progress = experienceProgress; int total = totalExperience, level = experienceLevel;
            NetworkRegistry.sendToClient(this, client -> client.handleSetExperience(progress, total, level));
        }
    }
    // Levels given or taken need not change the total: the experience is sent again on the next tick.
    @Override public void giveExperienceLevels(int levels) { super.giveExperienceLevels(levels); lastSentExp = -1; }
    @Override protected net.minecraft.world.item.ItemCooldowns createItemCooldowns() { return new net.minecraft.world.item.ServerItemCooldowns(this); }

    public void playNotifySound(net.minecraft.sounds.SoundEvent sound, net.minecraft.sounds.SoundSource source, float volume, float pitch) {}
    public void teleportTo(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        if (level != level()) { serverLevel().removePlayerImmediately(this, Entity.RemovalReason.CHANGED_DIMENSION); unsetRemoved(); setLevel(level); moveTo(x, y, z, yRot, xRot); level.addDuringTeleport(this); }
        else { moveTo(x, y, z, yRot, xRot); sendPosition(); }
    }
    // The game's teleport packet (also sent on joining a level): the client's player is put where this one is at once.
    void sendPosition() {
        int id = getId(); net.minecraft.world.phys.Vec3 pos = position(), motion = getDeltaMovement(); float yRot = getYRot(), xRot = getXRot(); boolean onGround = onGround();
        NetworkRegistry.sendToClient(this, client -> client.handleMoveEntity(id, pos, yRot, xRot, motion, onGround));
    }
    /** Players wait 80 ticks in a portal, 1 when invulnerable (creative). */
    @Override public int getPortalWaitTime() { return getAbilities().invulnerable ? 1 : 80; }
    @Override public void teleportTo(double x, double y, double z) { moveTo(x, y, z, getYRot(), getXRot()); sendPosition(); }
}
