// Stand-in for NeoForge 21.1: only the members this mod calls, with plain behaviour.
package net.neoforged.fml.event.lifecycle;

import java.util.Queue;
import java.util.concurrent.*;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public abstract class ParallelDispatchEvent extends Event implements IModBusEvent {
    private final Queue<Runnable> work = new ConcurrentLinkedQueue<>();

    public CompletableFuture<Void> enqueueWork(Runnable r) { return CompletableFuture.runAsync(r, work::add); }
    public void runEnqueuedWork() { for (Runnable r; (r = work.poll()) != null; ) r.run(); }
}
