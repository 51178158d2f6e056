// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;
import java.util.stream.Stream;
import net.minecraft.tags.TagKey;

/**
 * An ordered list of holders, built directly or, as Named, under a tag key.
 */
public interface HolderSet<T> extends Iterable<Holder<T>> {
    List<Holder<T>> contents();
    default Stream<Holder<T>> stream() { return contents().stream(); }
    default int size() { return contents().size(); }
    default Holder<T> get(int i) { return contents().get(i); }
    default boolean contains(Holder<T> h) { return contents().contains(h); }
    @Override default Iterator<Holder<T>> iterator() { return contents().iterator(); }
    @SafeVarargs static <T> HolderSet<T> direct(Holder<T>... hs) { List<Holder<T>> l = List.of(hs); return () -> l; }
    static <T> HolderSet<T> direct(List<? extends Holder<T>> hs) { List<Holder<T>> l = List.copyOf(hs); return () -> l; }

    record Named<T>(TagKey<T> key, List<Holder<T>> contents) implements HolderSet<T> {}
}
