// Stand-in for NeoForge 21.1: only the members this mod calls, with plain behaviour.
package net.neoforged.neoforge.attachment;

// An object that carries data attachments (an entity).
public interface IAttachmentHolder {
    /** The holder's data of that type; with none yet, the type's default value for this holder, which it then keeps. */
    <T> T getData(AttachmentType<T> type);
}
