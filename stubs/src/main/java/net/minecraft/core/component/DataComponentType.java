// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.core.component;

public class DataComponentType<T> {
    private final com.mojang.serialization.Codec<T> codec;
    private DataComponentType(com.mojang.serialization.Codec<T> codec) { this.codec = codec; }
    public com.mojang.serialization.Codec<T> codec() { return codec; }
    public static <T> Builder<T> builder() { return new Builder<>(); }
    @Override public String toString() { net.minecraft.resources.ResourceLocation id = net.minecraft.core.registries.BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(this); return id == null ? "[unregistered]" : id.toString(); }

    public static class Builder<T> {
        private com.mojang.serialization.Codec<T> codec;
        public Builder<T> persistent(com.mojang.serialization.Codec<T> codec) { this.codec = codec; return this; }
        /**
         * Builds even when no codec was given, whereas the game's builder throws when it has
         * neither a codec nor a network codec.
         */
        public DataComponentType<T> build() { return new DataComponentType<>(codec); }
    }
}
