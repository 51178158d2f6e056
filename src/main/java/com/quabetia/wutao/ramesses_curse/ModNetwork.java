/*
 * Keeps a table of the mod's packet classes and carries them over NeoForge's payload system.
 * register fills the table once with each class's encoder, decoder, handler and direction;
 * registerPayloads, run from NeoForge's payload-registration event, then hands every entry to the
 * registrar with a stream codec that wraps the packet in a Payload record. To send, Channel looks
 * the packet's class up in the same table to get its payload type, so a packet has to be
 * registered before it is sent. On receipt the codec rebuilds the bare packet and the handler
 * passes it a NetworkEvent.Context built around NeoForge's context.
 */
package com.quabetia.wutao.ramesses_curse;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * The mod's packets. Each packet class keeps its encode, decode and handle methods; here each is
 * carried as a NeoForge payload whose id is the class name in snake case.
 */
public final class ModNetwork {
    /**
     * Given to event.registrar, so every payload registered here carries this version string.
     */
    private static final String PROTOCOL_VERSION = "1";
    /**
     * Keyed by the packet's runtime class so wrap can find the entry; LinkedHashMap keeps the
     * order of register, so payloads reach the registrar in the listed order, and a class listed
     * twice would keep only its last entry, in its first position.
     */
    private static final Map<Class<?>, Message<?>> MESSAGES = new LinkedHashMap<>();

    /**
     * The single sender that packet code calls; Channel's constructor is private, so no other
     * instance exists.
     */
    public static final Channel CHANNEL = new Channel();

    private ModNetwork() {
    }

    /**
     * Lists every packet with the direction it travels. Runs once; registerPayloads calls it too,
     * whichever of the two comes first.
     */
    public static synchronized void register() {
        // A non-empty table means an earlier call already filled it; returning keeps a second
        // call, such as the one in registerPayloads, from putting every entry again.
        if (!MESSAGES.isEmpty()) {
            return;
        }
        // Server-to-client packets; each line names the class and its static encode, decode and
        // handle methods, and each pair of encode and decode must agree on field order.
        toClient(AffixKnowledgeSyncPacket.class, AffixKnowledgeSyncPacket::encode, AffixKnowledgeSyncPacket::decode, AffixKnowledgeSyncPacket::handle);
        toClient(ApepBattleMusicPacket.class, ApepBattleMusicPacket::encode, ApepBattleMusicPacket::decode, ApepBattleMusicPacket::handle);
        toClient(ChanceDieLargeRollPacket.class, ChanceDieLargeRollPacket::encode, ChanceDieLargeRollPacket::decode, ChanceDieLargeRollPacket::handle);
        toClient(ChanceDieRollPacket.class, ChanceDieRollPacket::encode, ChanceDieRollPacket::decode, ChanceDieRollPacket::handle);
        toClient(ChanceDieStateSyncPacket.class, ChanceDieStateSyncPacket::encode, ChanceDieStateSyncPacket::decode, ChanceDieStateSyncPacket::handle);
        toClient(CurseNineSealPacket.class, CurseNineSealPacket::encode, CurseNineSealPacket::decode, CurseNineSealPacket::handle);
        toClient(CurseSevenHintPacket.class, CurseSevenHintPacket::encode, CurseSevenHintPacket::decode, CurseSevenHintPacket::handle);
        toClient(CurseSevenTargetMarkPacket.class, CurseSevenTargetMarkPacket::encode, CurseSevenTargetMarkPacket::decode, CurseSevenTargetMarkPacket::handle);
        toClient(DuatBlackHoleVfxPacket.class, DuatBlackHoleVfxPacket::encode, DuatBlackHoleVfxPacket::decode, DuatBlackHoleVfxPacket::handle);
        toClient(DuatCuriosSealPacket.class, DuatCuriosSealPacket::encode, DuatCuriosSealPacket::decode, DuatCuriosSealPacket::handle);
        toClient(DuatPalaceWeatherPacket.class, DuatPalaceWeatherPacket::encode, DuatPalaceWeatherPacket::decode, DuatPalaceWeatherPacket::handle);
        toClient(DuatSandstormSyncPacket.class, DuatSandstormSyncPacket::encode, DuatSandstormSyncPacket::decode, DuatSandstormSyncPacket::handle);
        toClient(DuatSunEaterDeathVfxPacket.class, DuatSunEaterDeathVfxPacket::encode, DuatSunEaterDeathVfxPacket::decode, DuatSunEaterDeathVfxPacket::handle);
        toClient(DynastyShieldSyncPacket.class, DynastyShieldSyncPacket::encode, DynastyShieldSyncPacket::decode, DynastyShieldSyncPacket::handle);
        toClient(EdictCooldownSyncPacket.class, EdictCooldownSyncPacket::encode, EdictCooldownSyncPacket::decode, EdictCooldownSyncPacket::handle);
        toClient(EdictWorldEffectPacket.class, EdictWorldEffectPacket::encode, EdictWorldEffectPacket::decode, EdictWorldEffectPacket::handle);
        toClient(EmberRiddleSyncPacket.class, EmberRiddleSyncPacket::encode, EmberRiddleSyncPacket::decode, EmberRiddleSyncPacket::handle);
        toClient(EternalSilenceRebirthCooldownPacket.class, EternalSilenceRebirthCooldownPacket::encode, EternalSilenceRebirthCooldownPacket::decode, EternalSilenceRebirthCooldownPacket::handle);
        toClient(EternalSilenceTotemTriggeredPacket.class, EternalSilenceTotemTriggeredPacket::encode, EternalSilenceTotemTriggeredPacket::decode, EternalSilenceTotemTriggeredPacket::handle);
        toClient(GoetyMonolithProtectionPacket.class, GoetyMonolithProtectionPacket::encode, GoetyMonolithProtectionPacket::decode, GoetyMonolithProtectionPacket::handle);
        toClient(GuiltSyncPacket.class, GuiltSyncPacket::encode, GuiltSyncPacket::decode, GuiltSyncPacket::handle);
        toClient(HeartStateSyncPacket.class, HeartStateSyncPacket::encode, HeartStateSyncPacket::decode, HeartStateSyncPacket::handle);
        toClient(HeartWardTriggeredPacket.class, HeartWardTriggeredPacket::encode, HeartWardTriggeredPacket::decode, HeartWardTriggeredPacket::handle);
        toClient(MusicRelicSyncPacket.class, MusicRelicSyncPacket::encode, MusicRelicSyncPacket::decode, MusicRelicSyncPacket::handle);
        toClient(NebukaRitualShakePacket.class, NebukaRitualShakePacket::encode, NebukaRitualShakePacket::decode, NebukaRitualShakePacket::handle);
        toClient(RamessesEndCrystalBreakVfxPacket.class, RamessesEndCrystalBreakVfxPacket::encode, RamessesEndCrystalBreakVfxPacket::decode, RamessesEndCrystalBreakVfxPacket::handle);
        toClient(SatietyRiddleSyncPacket.class, SatietyRiddleSyncPacket::encode, SatietyRiddleSyncPacket::decode, SatietyRiddleSyncPacket::handle);
        toClient(SunEaterStageCinematicPacket.class, SunEaterStageCinematicPacket::encode, SunEaterStageCinematicPacket::decode, SunEaterStageCinematicPacket::handle);
        toClient(SunEaterStageRitualVfxPacket.class, SunEaterStageRitualVfxPacket::encode, SunEaterStageRitualVfxPacket::decode, SunEaterStageRitualVfxPacket::handle);
        toClient(ModEvents.CurseFiveChoiceOpenPacket.class, ModEvents.CurseFiveChoiceOpenPacket::encode, ModEvents.CurseFiveChoiceOpenPacket::decode, ModEvents.CurseFiveChoiceOpenPacket::handle);
        toClient(ModEvents.PitchfireLavaWalkSyncPacket.class, ModEvents.PitchfireLavaWalkSyncPacket::encode, ModEvents.PitchfireLavaWalkSyncPacket::decode, ModEvents.PitchfireLavaWalkSyncPacket::handle);
        toClient(ModEvents.RuinCounterSyncPacket.class, ModEvents.RuinCounterSyncPacket::encode, ModEvents.RuinCounterSyncPacket::decode, ModEvents.RuinCounterSyncPacket::handle);
        toClient(UraeusStormCooldownSyncPacket.class, UraeusStormCooldownSyncPacket::encode, UraeusStormCooldownSyncPacket::decode, UraeusStormCooldownSyncPacket::handle);

        // Client-to-server packets; their handlers can call getSender on the context to get the
        // sending ServerPlayer.
        toServer(ChanceDieLargeCancelPacket.class, ChanceDieLargeCancelPacket::encode, ChanceDieLargeCancelPacket::decode, ChanceDieLargeCancelPacket::handle);
        toServer(ChanceDieLargeChoicePacket.class, ChanceDieLargeChoicePacket::encode, ChanceDieLargeChoicePacket::decode, ChanceDieLargeChoicePacket::handle);
        toServer(CurseFiveChoiceResponsePacket.class, CurseFiveChoiceResponsePacket::encode, CurseFiveChoiceResponsePacket::decode, CurseFiveChoiceResponsePacket::handle);
        toServer(CurseSevenRevealPacket.class, CurseSevenRevealPacket::encode, CurseSevenRevealPacket::decode, CurseSevenRevealPacket::handle);
        toServer(EdictOfTwoLandsActivatePacket.class, EdictOfTwoLandsActivatePacket::encode, EdictOfTwoLandsActivatePacket::decode, EdictOfTwoLandsActivatePacket::handle);
        toServer(EdictOfTwoLandsDomainActivatePacket.class, EdictOfTwoLandsDomainActivatePacket::encode, EdictOfTwoLandsDomainActivatePacket::decode, EdictOfTwoLandsDomainActivatePacket::handle);
        toServer(EmberRiddleRefreshPacket.class, EmberRiddleRefreshPacket::encode, EmberRiddleRefreshPacket::decode, EmberRiddleRefreshPacket::handle);
        toServer(EmberRiddleSelectPacket.class, EmberRiddleSelectPacket::encode, EmberRiddleSelectPacket::decode, EmberRiddleSelectPacket::handle);
        toServer(EmberRiddleSubmitPacket.class, EmberRiddleSubmitPacket::encode, EmberRiddleSubmitPacket::decode, EmberRiddleSubmitPacket::handle);
        toServer(HeartAwakeningPacket.class, HeartAwakeningPacket::encode, HeartAwakeningPacket::decode, HeartAwakeningPacket::handle);
        toServer(OpenCompoundBowAmmoPacket.class, OpenCompoundBowAmmoPacket::encode, OpenCompoundBowAmmoPacket::decode, OpenCompoundBowAmmoPacket::handle);
        toServer(SatietyRiddleSelectPacket.class, SatietyRiddleSelectPacket::encode, SatietyRiddleSelectPacket::decode, SatietyRiddleSelectPacket::handle);
        toServer(SatietyRiddleSubmitPacket.class, SatietyRiddleSubmitPacket::encode, SatietyRiddleSubmitPacket::decode, SatietyRiddleSubmitPacket::handle);
        toServer(ModEvents.HeartWardActivatePacket.class, ModEvents.HeartWardActivatePacket::encode, ModEvents.HeartWardActivatePacket::decode, ModEvents.HeartWardActivatePacket::handle);
        toServer(ToggleCompoundBowModePacket.class, ToggleCompoundBowModePacket::encode, ToggleCompoundBowModePacket::decode, ToggleCompoundBowModePacket::handle);
    }

    /**
     * Calls register first so the table is complete even if nothing else has filled it yet.
     */
    public static void registerPayloads(RegisterPayloadHandlersEvent event) {
        register();
        PayloadRegistrar registrar = event.registrar(PROTOCOL_VERSION);
        // Every entry is registered with the same registrar, so all of them share
        // PROTOCOL_VERSION.
        MESSAGES.values().forEach(message -> message.registerWith(registrar));
    }

    /**
     * The payload id is derived here, once, and stored in the entry, so wrap and registerWith both
     * use that same id.
     */
    private static <P> void toClient(Class<P> type, BiConsumer<P, FriendlyByteBuf> encoder,
                                     Function<FriendlyByteBuf, P> decoder, BiConsumer<P, Supplier<NetworkEvent.Context>> handler) {
        MESSAGES.put(type, new Message<>(type, payloadType(type), encoder, decoder, handler, true));
    }

    /**
     * Same as toClient except that the entry is marked for client-to-server play.
     */
    private static <P> void toServer(Class<P> type, BiConsumer<P, FriendlyByteBuf> encoder,
                                     Function<FriendlyByteBuf, P> decoder, BiConsumer<P, Supplier<NetworkEvent.Context>> handler) {
        MESSAGES.put(type, new Message<>(type, payloadType(type), encoder, decoder, handler, false));
    }

    private static <P> CustomPacketPayload.Type<Payload<P>> payloadType(Class<P> type) {
        // An underscore goes between a lower-case letter or digit and the capital after it, then
        // the whole name is lower-cased in the root locale so the default locale can't change
        // letters; SunEaterStageCinematicPacket becomes sun_eater_stage_cinematic_packet, and a
        // nested class such as ModEvents.RuinCounterSyncPacket uses only its simple name, giving
        // ruin_counter_sync_packet.
        String path = type.getSimpleName().replaceAll("([a-z0-9])([A-Z])", "$1_$2").toLowerCase(Locale.ROOT);
        // The namespace is the mod id, so two packet classes with the same simple name would get
        // the same id.
        return new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath(RamessesCurseMod.MODID, path));
    }

    @SuppressWarnings("unchecked")
    private static <P> Payload<P> wrap(P packet) {
        // Looks up the exact runtime class, so every packet sent must be an instance of a class
        // listed in register, not of a subclass of one; the unchecked cast holds because each
        // entry is stored under the class it was built for.
        Message<P> message = (Message<P>) MESSAGES.get(packet.getClass());
        // The payload holds the packet object itself; its bytes are written later by the codec
        // registered for this payload type.
        return new Payload<>(message.payloadType(), packet);
    }

    /**
     * The sending side, in the form the packet senders use.
     */
    public static final class Channel {
        private Channel() {
        }

        /**
         * The target types are the mod's own PacketDistributor classes; the fully qualified name
         * picks NeoForge's distributor, which shares that simple name.
         */
        public void send(PacketDistributor.PlayerTarget target, Object packet) {
            net.neoforged.neoforge.network.PacketDistributor.sendToPlayer(target.player(), wrap(packet));
        }

        /**
         * Sends to each player tracking target.entity(), and to that entity as well when it is a
         * player.
         */
        public void send(PacketDistributor.TrackingEntityTarget target, Object packet) {
            net.neoforged.neoforge.network.PacketDistributor.sendToPlayersTrackingEntityAndSelf(target.entity(), wrap(packet));
        }

        /**
         * For client-side code: sends the wrapped packet to the server.
         */
        public void sendToServer(Object packet) {
            net.neoforged.neoforge.network.PacketDistributor.sendToServer(wrap(packet));
        }
    }

    /**
     * Pairs an unencoded packet with its payload type; the record's type() is the one
     * CustomPacketPayload asks for.
     */
    private record Payload<P>(CustomPacketPayload.Type<Payload<P>> type, P packet) implements CustomPacketPayload {
    }

    /**
     * One registered packet: its class, its payload id, its three packet methods, and whether it
     * goes to the client (true) or to the server (false).
     */
    private record Message<P>(Class<P> type, CustomPacketPayload.Type<Payload<P>> payloadType,
                              BiConsumer<P, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, P> decoder,
                              BiConsumer<P, Supplier<NetworkEvent.Context>> handler, boolean toClient) {
        void registerWith(PayloadRegistrar registrar) {
            // RegistryFriendlyByteBuf extends FriendlyByteBuf, so the packet's own methods take
            // the codec's buffer directly; decoding wraps the new packet with this entry's payload
            // type.
            StreamCodec<RegistryFriendlyByteBuf, Payload<P>> codec = StreamCodec.of(
                    (buffer, payload) -> encoder.accept(payload.packet(), buffer),
                    buffer -> new Payload<>(payloadType, decoder.apply(buffer)));
            // A new Context is built for each payload received, and every get on the supplier
            // returns that same object.
            IPayloadHandler<Payload<P>> payloadHandler = (payload, context) -> {
                NetworkEvent.Context packetContext = new NetworkEvent.Context(context);
                handler.accept(payload.packet(), () -> packetContext);
            };
            // The direction flag picks the registration: playToClient packets are handled on the
            // client, playToServer ones on the server.
            if (toClient) {
                registrar.playToClient(payloadType, codec, payloadHandler);
            } else {
                registrar.playToServer(payloadType, codec, payloadHandler);
            }
        }
    }
}
