// Stand-in for NeoForge 21.1: only the members this mod calls, with plain behaviour.
package net.neoforged.neoforge.client.event;

import java.util.*;
import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterKeyMappingsEvent extends Event implements IModBusEvent {
    private final List<KeyMapping> keyMappings = new ArrayList<>();

    public void register(KeyMapping key) { keyMappings.add(key); }
    public List<KeyMapping> getKeyMappings() { return Collections.unmodifiableList(keyMappings); }
}
