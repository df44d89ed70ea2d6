// Stand-in for the game's LocalPlayer: the player at this client, with the chat it has been shown.
package net.minecraft.client.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class LocalPlayer {

    public final List<Component> chat = new ArrayList<>();

    public void sendSystemMessage(Component message) {
        chat.add(message);
        System.out.println("[Chat] " + message.getString());
    }
}
