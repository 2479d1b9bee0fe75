/*
 * Hooks Fabric's client command registration event so that, whenever it fires, CloseCommand adds
 * its command tree to the dispatcher the event supplies.
 */
package net.drarario;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;

/**
 * Client entry point; registers the {@code /close} command.
 */
public class CloseCommandMod implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) ->
            CloseCommand.register(dispatcher));
    }
}
