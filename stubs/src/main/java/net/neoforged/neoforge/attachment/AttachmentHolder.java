// Stand-in for NeoForge 21.1: only the members this mod calls, with plain behaviour.
package net.neoforged.neoforge.attachment;

import java.util.IdentityHashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// The data attachments an object (an entity) holds, made on first use. The holder saves those of a serialized type with its own data,
// under "neoforge:attachments" by the type's registry id, and reads them back when it loads.
public abstract class AttachmentHolder implements IAttachmentHolder {
    public static final String ATTACHMENTS_NBT_KEY = "neoforge:attachments";
    private static final Logger LOGGER = LoggerFactory.getLogger(AttachmentHolder.class);
    @Nullable private Map<AttachmentType<?>, Object> attachments;

    private Map<AttachmentType<?>, Object> getAttachmentMap() { if (attachments == null) attachments = new IdentityHashMap<>(4); return attachments; }

    @SuppressWarnings("unchecked")
    @Override public final <T> T getData(AttachmentType<T> type) {
        T value = (T) getAttachmentMap().get(type);
        if (value == null) { value = type.defaultValueSupplier.apply(this); attachments.put(type, value); }
        return value;
    }

    @SuppressWarnings("unchecked")
    @Nullable protected final CompoundTag serializeAttachments(HolderLookup.Provider provider) {
        if (attachments == null) return null;
        CompoundTag tag = null;
        for (Map.Entry<AttachmentType<?>, Object> entry : attachments.entrySet()) {
            if (entry.getKey().serializer == null) continue;
            Tag serialized = ((IAttachmentSerializer<?, Object>) entry.getKey().serializer).write(entry.getValue(), provider);
            if (serialized == null) continue;
            if (tag == null) tag = new CompoundTag();
            tag.put(NeoForgeRegistries.ATTACHMENT_TYPES.getKey(entry.getKey()).toString(), serialized);
        }
        return tag;
    }

    @SuppressWarnings("unchecked")
    protected final void deserializeAttachments(HolderLookup.Provider provider, CompoundTag tag) {
        for (String key : tag.getAllKeys()) {
            ResourceLocation id = ResourceLocation.tryParse(key);
            AttachmentType<?> type = id == null ? null : NeoForgeRegistries.ATTACHMENT_TYPES.get(id);
            if (type == null || type.serializer == null) { LOGGER.error("Encountered unknown or non-serializable data attachment {}. Skipping.", key); continue; }
            getAttachmentMap().put(type, ((IAttachmentSerializer<Tag, ?>) type.serializer).read(this, tag.get(key), provider));
        }
    }
}
