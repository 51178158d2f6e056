// Stand-in for NeoForge 21.1: only the members this mod calls, with plain behaviour.
package net.neoforged.fml.event.lifecycle;

public class FMLClientSetupEvent extends ParallelDispatchEvent {
}
