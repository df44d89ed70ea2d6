// Stand-in for NeoForge's ClientPlayerNetworkEvent: the local player joining a world.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {

    /**
     * NeoForge's also carries the player and the connection.
     */
    public static class LoggingIn extends ClientPlayerNetworkEvent {
    }
}
