// Stand-in for NeoForge 21.1: only the members this mod calls, with plain behaviour.
package net.neoforged.fml;

import java.util.*;
import java.util.concurrent.*;
import java.util.function.Supplier;
import java.util.stream.Stream;

public class InterModComms {
    private static final ConcurrentMap<String, ConcurrentLinkedQueue<IMCMessage>> CONTAINER_QUEUES = new ConcurrentHashMap<>();

    /**
     * Unlike NeoForge's message, this carries no sender mod id; modId here is the receiving mod.
     */
    public record IMCMessage(String modId, String method, Supplier<?> messageSupplier) {}

    public static boolean sendTo(String modId, String method, Supplier<?> thing) {
        if (!ModList.get().isLoaded(modId)) return false;
        return CONTAINER_QUEUES.computeIfAbsent(modId, k -> new ConcurrentLinkedQueue<>()).add(new IMCMessage(modId, method, thing));
    }
    public static Stream<IMCMessage> getMessages(String modId) {
        Queue<IMCMessage> queue = CONTAINER_QUEUES.getOrDefault(modId, new ConcurrentLinkedQueue<>());
        List<IMCMessage> out = new ArrayList<>();
        for (IMCMessage m; (m = queue.poll()) != null; ) out.add(m);
        return out.stream();
    }
}
