// Stand-in for NeoForge 21.1: only the members this mod calls, with plain behaviour.
package net.neoforged.neoforge.network.event;

import java.util.*;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Every registrar it returns appends to this event's one list, readable through getRegistrations.
 */
public class RegisterPayloadHandlersEvent extends Event implements IModBusEvent {
    private final List<PayloadRegistrar.Registration<?>> registrations = new ArrayList<>();

    public PayloadRegistrar registrar(String version) { return new PayloadRegistrar(version, registrations); }
    public List<PayloadRegistrar.Registration<?>> getRegistrations() { return Collections.unmodifiableList(registrations); }
}
