package net.fabricmc.fabric.api.client.command.v2;

import com.mojang.brigadier.CommandDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Fabric API's client command registration event: mods add a listener to
 * {@link #EVENT}, and the client hands each one its command dispatcher.
 */
public interface ClientCommandRegistrationCallback {

    Event EVENT = new Event();

    /** registryAccess serves registry-backed arguments; the stand-in client has none and passes null. */
    void register(CommandDispatcher<FabricClientCommandSource> dispatcher, Object registryAccess);

    /** The listeners added so far. */
    final class Event {
        private final List<ClientCommandRegistrationCallback> listeners = new ArrayList<>();

        public void register(ClientCommandRegistrationCallback listener) {
            listeners.add(listener);
        }

        public void invoke(CommandDispatcher<FabricClientCommandSource> dispatcher) {
            for (ClientCommandRegistrationCallback listener : listeners) listener.register(dispatcher, null);
        }
    }
}
