// Stand-in for NeoForge 21.1: the payload registry and an in-process connection between the server and
// the one client running beside it. A payload is encoded to bytes with its codec, decoded on the other
// side and handed to its handler there, as NeoForge does over a real connection. The game's own packets (entities, time,
// dimension, container slots) carry copies of the server's state to the client's ClientPacketListener.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.Unpooled;
import java.util.*;
import java.util.concurrent.CompletableFuture;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public final class NetworkRegistry {
    private static final Map<ResourceLocation, PayloadRegistrar.Registration<?>> PAYLOADS = new LinkedHashMap<>();
    private static final Map<ResourceLocation, Integer> SENT = new TreeMap<>();
    private static ServerPlayer serverPlayer;
    private static Player clientPlayer;
    private static net.minecraft.client.multiplayer.ClientPacketListener clientListener;

    private NetworkRegistry() {}

    public static void register(Collection<PayloadRegistrar.Registration<?>> registrations) { for (var r : registrations) PAYLOADS.put(r.type().id(), r); }
    public static Map<ResourceLocation, PayloadRegistrar.Registration<?>> payloads() { return Collections.unmodifiableMap(PAYLOADS); }
    /** Counts of payloads delivered, by id. */
    public static Map<ResourceLocation, Integer> sent() { return Collections.unmodifiableMap(SENT); }
    /** The server player the in-process client is joined to, or null. */
    public static ServerPlayer serverPlayer() { return serverPlayer; }
    /** The login packet, when the player joining is the in-process client's user: the connection is that player's, and the client makes its level and player. */
    public static void login(ServerPlayer player) {
        if (!player.getUUID().equals(net.minecraft.client.Minecraft.getInstance().getUser().getProfileId())) return;
        serverPlayer = player;
        clientListener = new net.minecraft.client.multiplayer.ClientPacketListener(net.minecraft.client.Minecraft.getInstance());
        clientListener.handleLogin(player.getId(), player.level().dimension(), player.registryAccess());
        clientPlayer = net.minecraft.client.Minecraft.getInstance().player;
    }
    /** The client closed its connection: the server removes the player it was joined to (PlayerList.remove). */
    public static void disconnect() {
        ServerPlayer player = serverPlayer;
        serverPlayer = null; clientPlayer = null; clientListener = null;
        player.server.getPlayerList().remove(player);
    }
    /** One of the game's own packets to the player's client, handled there at once. */
    public static void sendToClient(ServerPlayer player, java.util.function.Consumer<net.minecraft.client.multiplayer.ClientPacketListener> packet) {
        if (player == serverPlayer && clientListener != null) packet.accept(clientListener);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        if (player == serverPlayer && clientPlayer != null) deliver(payload, true, clientPlayer);
    }
    public static void sendToPlayersTrackingEntityAndSelf(Entity entity, CustomPacketPayload payload) {
        if (serverPlayer != null && serverPlayer.level() == entity.level() && (entity == serverPlayer || serverPlayer.distanceToSqr(entity) <= 128.0 * 128.0))
            sendToPlayer(serverPlayer, payload);
    }
    /** The open-screen message (NeoForge's, with the extra data): the client builds the menu from its type and opens the screen registered for it. */
    public static void openScreen(ServerPlayer player, net.minecraft.world.inventory.AbstractContainerMenu menu, net.minecraft.network.chat.Component title, @org.jetbrains.annotations.Nullable java.util.function.Consumer<RegistryFriendlyByteBuf> extraData) {
        if (player != serverPlayer || clientPlayer == null) return;
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), clientPlayer.level().registryAccess());
        if (extraData != null) extraData.accept(buffer);
        @SuppressWarnings("unchecked") var type = (net.minecraft.world.inventory.MenuType<net.minecraft.world.inventory.AbstractContainerMenu>) menu.getType();
        var screen = net.minecraft.client.gui.screens.MenuScreens.getConstructor(type);
        if (screen == null) return; // vanilla logs "Failed to create screen for menu type" and opens nothing
        var clientMenu = type.create(menu.containerId, clientPlayer.getInventory(), buffer);
        clientPlayer.containerMenu = clientMenu;
        net.minecraft.client.Minecraft.getInstance().setScreen(screen.create(clientMenu, clientPlayer.getInventory(), title));
    }
    /** The container-close message: the client drops its screen and goes back to its inventory menu. */
    public static void closeScreen(ServerPlayer player) {
        if (player != serverPlayer || clientPlayer == null) return;
        clientPlayer.containerMenu = clientPlayer.inventoryMenu;
        net.minecraft.client.Minecraft.getInstance().setScreen(null);
    }
    /** The system chat message (ClientboundSystemChatPacket): the client's chat listener shows it on the action bar (overlay) or as a chat line. */
    public static void systemChat(ServerPlayer player, net.minecraft.network.chat.Component message, boolean overlay) {
        if (player == serverPlayer && clientPlayer != null) clientPlayer.displayClientMessage(message, overlay);
    }
    /** The client's PERFORM_RESPAWN command (ServerGamePacketListenerImpl.handleClientCommand): a dead player comes back through the player list. */
    public static void performRespawn() {
        if (serverPlayer != null && serverPlayer.getHealth() <= 0.0F) serverPlayer.server.getPlayerList().respawn(serverPlayer, false, Entity.RemovalReason.KILLED);
    }
    /** The client's ServerboundUseItemPacket: the server player uses the item it holds in that hand (ServerPlayerGameMode.useItem). */
    public static void useItem(net.minecraft.world.InteractionHand hand) {
        if (serverPlayer != null) serverPlayer.gameMode.useItem(serverPlayer, serverPlayer.level(), serverPlayer.getItemInHand(hand), hand);
    }
    /** The client's ServerboundPlayerActionPacket (RELEASE_USE_ITEM): the server player lets go of the item it uses. */
    public static void releaseUsingItem() { if (serverPlayer != null) serverPlayer.releaseUsingItem(); }
    /** The client's ServerboundSetCarriedItemPacket: the server player's selected hotbar slot follows (a main-hand use stops on a change). */
    public static void setCarriedItem(int slot) {
        if (serverPlayer == null || !net.minecraft.world.entity.player.Inventory.isHotbarSlot(slot)) return;
        if (serverPlayer.getInventory().selected != slot && serverPlayer.getUsedItemHand() == net.minecraft.world.InteractionHand.MAIN_HAND) serverPlayer.stopUsingItem();
        serverPlayer.getInventory().selected = slot;
    }
    /** The client's ServerboundContainerClickPacket: a click on a slot of the server player's open menu, if it is that menu; what changed goes back. */
    public static void containerClick(int containerId, int slotId, int button, net.minecraft.world.inventory.ClickType type) {
        if (serverPlayer == null || serverPlayer.containerMenu.containerId != containerId) return;
        serverPlayer.containerMenu.clicked(slotId, button, type, serverPlayer);
        serverPlayer.containerMenu.broadcastChanges();
    }
    /** The client's ServerboundContainerButtonClickPacket: the server player's open menu, if it is that one and still valid, takes the button; what changed goes back. */
    public static void containerButtonClick(int containerId, int buttonId) {
        if (serverPlayer == null || serverPlayer.isSpectator() || serverPlayer.containerMenu.containerId != containerId || !serverPlayer.containerMenu.stillValid(serverPlayer)) return;
        if (serverPlayer.containerMenu.clickMenuButton(serverPlayer, buttonId)) serverPlayer.containerMenu.broadcastChanges();
    }
    /** The client's ServerboundContainerClosePacket: the server player's menu closes, back to its inventory menu. */
    public static void containerClose() { if (serverPlayer != null) serverPlayer.doCloseContainer(); }
    /** The client's ServerboundInteractPacket (interact): the server player right-clicks the server's entity of that id. */
    public static net.minecraft.world.InteractionResult interact(int entityId, net.minecraft.world.InteractionHand hand) {
        Entity target = serverPlayer == null ? null : serverPlayer.level().getEntity(entityId);
        return target == null || target == serverPlayer ? net.minecraft.world.InteractionResult.PASS : serverPlayer.interactOn(target, hand);
    }
    /** The client's ServerboundInteractPacket (attack): the server player attacks the server's entity of that id (never itself). */
    public static void attack(int entityId) {
        Entity target = serverPlayer == null ? null : serverPlayer.level().getEntity(entityId);
        if (target != null && target != serverPlayer) serverPlayer.attack(target);
    }
    /** A respawn hands the connection to the new server player; the client's player takes its health and place (the respawn and position messages). */
    public static void respawned(ServerPlayer old, ServerPlayer created) {
        if (old != serverPlayer) return;
        serverPlayer = created;
        if (clientPlayer == null) return;
        clientPlayer.setHealth(created.getHealth());
        clientPlayer.moveTo(created.getX(), created.getY(), created.getZ(), created.getYRot(), created.getXRot());
    }
    public static void sendToServer(CustomPacketPayload payload) { if (serverPlayer != null) deliver(payload, false, serverPlayer); }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(T payload, boolean toClient, Player receiver) {
        var registration = (PayloadRegistrar.Registration<T>) PAYLOADS.get(payload.type().id());
        if (registration == null || (toClient ? !registration.toClient() : !registration.toServer()))
            throw new IllegalStateException("Payload " + payload.type().id() + " is not registered for " + (toClient ? "the client" : "the server"));
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), receiver.level().registryAccess());
        ((StreamCodec<RegistryFriendlyByteBuf, T>) (StreamCodec<?, ?>) registration.codec()).encode(buffer, payload);
        T received = ((StreamCodec<RegistryFriendlyByteBuf, T>) (StreamCodec<?, ?>) registration.codec()).decode(buffer);
        SENT.merge(payload.type().id(), 1, Integer::sum);
        registration.handler().handle(received, new IPayloadContext() {
            @Override public Player player() { return receiver; }
            // The in-process host handles payloads on its main thread, so the work runs at once.
            @Override public CompletableFuture<Void> enqueueWork(Runnable task) { task.run(); return CompletableFuture.completedFuture(null); }
            @Override public void reply(CustomPacketPayload reply) { if (toClient) sendToServer(reply); else sendToPlayer((ServerPlayer) receiver, reply); }
        });
    }
}
