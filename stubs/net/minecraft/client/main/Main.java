// Stand-in for the game's main: the example that plays the host's part. It starts the game as NeoForge does, then
// [--server IP | --world FOLDER] PLAYER [NAME_TAG_NAME] logs in there, right-clicks PLAYER with a Name Tag of that
// name (with none, an unnamed one) and prints the chat and PLAYER's name above the head and in the tab list.
package net.minecraft.client.main;

import cn.dalsatia.whatsurname.WhatsUrNameMod;

import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RenderNameTagEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public final class Main {

    private Main() {}

    public static void start() throws IOException {
        FMLLoader.load();
        new WhatsUrNameMod();
        // The game creates the local player only on joining a world. Here it exists from the
        // start, before any login.
        Minecraft.getInstance().player = new LocalPlayer();
    }

    public static void main(String[] args) throws IOException {
        start();
        Minecraft mc = Minecraft.getInstance();
        int i = args[0].startsWith("--") ? 2 : 0;
        if (args[0].equals("--server")) mc.currentServer = new ServerData(args[1]);
        if (args[0].equals("--world")) mc.singleplayerServer = new IntegratedServer(Path.of(args[1]));
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn());

        GameProfile profile = new GameProfile(args[i]);
        Player player = new Player(profile);
        Component name = Component.literal(profile.getName());
        System.out.println("Above the head before: " + nameTag(player, name));
        ItemStack nameTag = new ItemStack(Items.NAME_TAG);
        if (args.length > i + 1) nameTag.set(DataComponents.CUSTOM_NAME, Component.literal(args[i + 1]));
        NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(new Level(true), nameTag, player));
        System.out.println("Above the head: " + nameTag(player, name));

        PlayerInfo entry = new PlayerInfo(profile);
        Component shown = entry.getTabListDisplayName();
        System.out.println("Tab list: " + (shown != null ? shown : name).getString());
        entry.setTabListDisplayName(Component.literal("[Team] ").append(name));
        System.out.println("Tab list, named [Team] by the server: " + entry.getTabListDisplayName().getString());
    }

    private static String nameTag(Player player, Component name) {
        return NeoForge.EVENT_BUS.post(new RenderNameTagEvent(player, name)).getContent().getString();
    }
}
