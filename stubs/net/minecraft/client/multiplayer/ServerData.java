// Stand-in for the game's ServerData: a server in the server list.
package net.minecraft.client.multiplayer;

public class ServerData {

    public String ip;

    public ServerData(String ip) {
        this.ip = ip;
    }
}
