// Stand-in for NeoForge 21.1: only the members this mod calls, with plain behaviour.
package net.neoforged.neoforge.attachment;

import java.util.function.Function;
import javax.annotation.Nullable;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.Tag;
import net.neoforged.neoforge.common.util.INBTSerializable;

// A kind of data attachment, registered in NeoForgeRegistries.ATTACHMENT_TYPES: the default value a holder gets and, if it is saved, its serializer.
public final class AttachmentType<T> {
    final Function<IAttachmentHolder, T> defaultValueSupplier;
    @Nullable final IAttachmentSerializer<?, T> serializer;

    private AttachmentType(Builder<T> builder) { this.defaultValueSupplier = builder.defaultValueSupplier; this.serializer = builder.serializer; }

    /** A type whose value writes and reads itself: read makes the holder's default value and loads the tag into it. */
    public static <S extends Tag, T extends INBTSerializable<S>> Builder<T> serializable(Function<IAttachmentHolder, T> defaultValueConstructor) {
        return new Builder<>(defaultValueConstructor).serialize(new IAttachmentSerializer<S, T>() {
            @Override public T read(IAttachmentHolder holder, S tag, HolderLookup.Provider provider) { T value = defaultValueConstructor.apply(holder); value.deserializeNBT(provider, tag); return value; }
            @Override public S write(T attachment, HolderLookup.Provider provider) { return attachment.serializeNBT(provider); }
        });
    }

    public static class Builder<T> {
        private final Function<IAttachmentHolder, T> defaultValueSupplier;
        @Nullable private IAttachmentSerializer<?, T> serializer;
        private Builder(Function<IAttachmentHolder, T> defaultValueSupplier) { this.defaultValueSupplier = defaultValueSupplier; }
        public <S extends Tag> Builder<T> serialize(IAttachmentSerializer<S, T> serializer) { this.serializer = serializer; return this; }
        public AttachmentType<T> build() { return new AttachmentType<>(this); }
    }
}
