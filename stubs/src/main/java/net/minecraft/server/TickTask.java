// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.server;

/** A task told to the server; the game runs it between ticks (here, before the next tick's levels). */
public class TickTask implements Runnable {
    private final Runnable runnable;

    public TickTask(int tick, Runnable runnable) { this.runnable = runnable; }
    @Override public void run() { runnable.run(); }
}
