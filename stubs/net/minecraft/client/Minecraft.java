// Stand-in for the game client: the one instance, the local player and where it plays.
package net.minecraft.client;

import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;

public class Minecraft {

    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer player;
    /**
     * The game keeps these two private.
     */
    public ServerData currentServer;
    public IntegratedServer singleplayerServer;

    public static Minecraft getInstance() { return INSTANCE; }
    public ServerData getCurrentServer() { return currentServer; }
    public IntegratedServer getSingleplayerServer() { return singleplayerServer; }
}
