/*
 * Tests the mod end to end: the game and the mod load once, then each test logs in to a
 * multiplayer server and acts through the NeoForge event bus or NoteStore. The tests check the
 * notes, the chat lines, the name above a player's head, the tab list, and the notes file saved
 * for that server. The Minecraft instance, the local player's chat and NoteStore's notes stay
 * shared across tests. So each test first sets or removes the notes it relies on, and joinServer
 * puts every test back on the same server.
 */
package cn.dalsatia.whatsurname;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RenderNameTagEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class WhatsUrNameModTest {

    /**
     * The game's single instance: logIn writes its server fields directly, and lastChat reads its
     * player's chat list.
     */
    private static final Minecraft MC = Minecraft.getInstance();
    /**
     * The notes file the test expects for the server that joinServer logs in to; tests read it
     * after a rename and write raw JSON into it.
     */
    private static final Path SERVER_NOTES = Path.of("config/whatsurname/play_example_net/notes.json");
    /**
     * Shared by every test, so a note on "Steve" carries over unless a test sets or removes it
     * first.
     */
    private static final Player STEVE = new Player(new GameProfile("Steve"));
    private static final Style GRAY = Style.EMPTY.withColor(TextColor.fromRgb(0xAAAAAA));

    /**
     * Main.start loads the mod and applies Mixin, which can happen only once per JVM, so it runs
     * once for the whole class.
     */
    @BeforeAll
    static void startGame() throws IOException {
        Main.start();
    }

    /**
     * Runs before each test, so a test that switched to a singleplayer world does not leave the
     * next test in that world.
     */
    @BeforeEach
    void joinServer() {
        logIn(new ServerData("play.example.net"), null);
    }

    /**
     * Both fields are set before LoggingIn is posted, so handlers see where the player now plays;
     * a null server with a non-null world means singleplayer.
     */
    private static void logIn(ServerData server, IntegratedServer world) {
        MC.currentServer = server;
        MC.singleplayerServer = world;
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn());
    }

    /**
     * A null name leaves the tag unnamed, because get gives null for the custom name either way;
     * clientSide picks the side of the Level the event reports.
     */
    private static void rightClick(boolean clientSide, Item item, Component name, Entity target) {
        ItemStack stack = new ItemStack(item);
        stack.set(DataComponents.CUSTOM_NAME, name);
        NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(new Level(clientSide), stack, target));
    }

    private static String lastChat() {
        // Reads the newest message; on an empty chat, get(-1) throws IndexOutOfBoundsException.
        return MC.player.chat.get(MC.player.chat.size() - 1).getString();
    }

    @Test
    void renamedNameTagSetsStyledNote() throws IOException {
        // Sets a colour and all five flags, so the assertion shows the note keeps the whole style.
        Style style = GRAY.withBold(true).withItalic(true).withUnderlined(true).withStrikethrough(true)
                .withObfuscated(true);
        rightClick(true, Items.NAME_TAG, Component.literal("Bestie").setStyle(style), STEVE);

        assertEquals(style, NoteStore.getNoteComponent("Steve").getStyle());
        assertTrue(Files.readString(SERVER_NOTES).contains("Bestie"));
        assertEquals("Note for Steve set to: Bestie", lastChat());
    }

    @Test
    void unnamedNameTagRemovesNote() {
        NoteStore.setNote("Steve", "Bestie");
        // An unnamed tag must clear the note that was just set.
        rightClick(true, Items.NAME_TAG, null, STEVE);

        assertNull(NoteStore.getNote("Steve"));
        assertEquals("Note for Steve removed", lastChat());
    }

    @Test
    void ignoresServerSideOtherItemsAndNonPlayers() {
        // Clears the note first, so a note found afterwards can only come from one of the three
        // clicks: a server-side level, an item that is not a Name Tag, and a target that is not a
        // player.
        NoteStore.removeNote("Steve");
        rightClick(false, Items.NAME_TAG, Component.literal("Bestie"), STEVE);
        rightClick(true, new Item(), Component.literal("Bestie"), STEVE);
        rightClick(true, Items.NAME_TAG, Component.literal("Bestie"), new Entity() {});

        assertNull(NoteStore.getNote("Steve"));
    }

    @Test
    void nameAboveHeadShowsNote() {
        NoteStore.setNote("Steve", "Bestie");
        Component alex = Component.literal("Alex");

        RenderNameTagEvent steveTag = new RenderNameTagEvent(STEVE, Component.literal("Steve"));
        assertEquals("Bestie", NeoForge.EVENT_BUS.post(steveTag).getContent().getString());
        RenderNameTagEvent alexTag = new RenderNameTagEvent(new Player(new GameProfile("Alex")), alex);
        // Alex has no note, so the very same component must come back unchanged.
        assertSame(alex, NeoForge.EVENT_BUS.post(alexTag).getContent());
    }

    @Test
    void eachWorldKeepsItsOwnNotes() {
        NoteStore.setNote("Steve", "Bestie");
        // Worlds are told apart by their save folder. Trace: the server gets Bestie, world 1 gets
        // Buddy, world 2 has no note, the server still gives Bestie, and world 1 still gives
        // Buddy.
        IntegratedServer world = new IntegratedServer(Path.of("saves", "我的世界"));
        logIn(null, world);
        NoteStore.setNote("Steve", "Buddy");
        logIn(null, new IntegratedServer(Path.of("saves", "你的世界")));
        assertNull(NoteStore.getNote("Steve"));
        joinServer();
        assertEquals("Bestie", NoteStore.getNote("Steve"));
        logIn(null, world);
        assertEquals("Buddy", NoteStore.getNote("Steve"));
    }

    @Test
    void tabListShowsNote() {
        NoteStore.setNote("Steve", "Bestie");
        PlayerInfo steve = new PlayerInfo(STEVE.getGameProfile());
        // With no display name sent by the server, the tab list still shows the note.
        assertEquals("Bestie", steve.getTabListDisplayName().getString());
        steve.setTabListDisplayName(Component.literal("[Red] ").append(Component.literal("Steve")));
        // Only the "Steve" part of the server's name is swapped; the "[Red] " prefix stays.
        assertEquals("[Red] Bestie", steve.getTabListDisplayName().getString());

        PlayerInfo alex = new PlayerInfo(new GameProfile("Alex"));
        Component sent = Component.literal("[Red] Alex");
        alex.setTabListDisplayName(sent);
        assertSame(sent, alex.getTabListDisplayName());
    }

    @Test
    void hashHashNameGivesRainbowNote() {
        NoteStore.setNoteComponent("Steve", Component.literal("##Bestie"));

        // The leading "##" is dropped from the text, and a colour is set on the note.
        assertEquals("Bestie", NoteStore.getNote("Steve"));
        assertTrue(NoteStore.getNoteComponent("Steve").getStyle().getColor() != null);
    }

    @Test
    void plainTextStoredNoteIsRead() throws IOException {
        // The first write is cut-off JSON; loading the full file afterwards must still read a note
        // stored as a plain string.
        Files.writeString(SERVER_NOTES, "{\"Steve\":");
        NoteStore.load();
        Files.writeString(SERVER_NOTES, "{\"Steve\": \"Old friend\"}");
        NoteStore.load();

        assertEquals("Old friend", NoteStore.displayName("Steve"));
    }

    @Test
    void blankNoteRemovesIt() {
        NoteStore.setNote("Steve", "Bestie");
        // A note made only of spaces counts as no note.
        NoteStore.setNote("Steve", "  ");
        assertNull(NoteStore.getNote("Steve"));
    }

    @Test
    void replacesWholeNamesInText() {
        NoteStore.setNote("Steve", "Bestie");
        NoteStore.setNote("Steve_2", "Twin");

        // Only whole names match: "Steve_2" takes its own note, and "Steves" is left alone.
        assertEquals("Bestie met Twin, not Steves", NoteStore.replaceNames("Steve met Steve_2, not Steves"));
    }

    @Test
    void replacesNamesInComponents() {
        NoteStore.setNoteComponent("Steve", Component.literal("Bestie").setStyle(GRAY.withBold(true)));

        Component split = NoteStore.replaceNamesInComponent(Component.literal("Hi Steve!").setStyle(GRAY));
        assertEquals("Hi Bestie!", split.getString());
        // "Hi Steve!" becomes siblings: index 1 is the bold note, and index 2 ("!") keeps the
        // original GRAY style.
        assertTrue(split.getSiblings().get(1).getStyle().isBold());
        assertEquals(GRAY, split.getSiblings().get(2).getStyle());

        Component joined = NoteStore.replaceNamesInComponent(
                Component.translatable("multiplayer.player.joined", Component.literal("Steve")));
        // Names inside a translatable's arguments are replaced there, not in flat text.
        Component arg = (Component) ((TranslatableContents) joined.getContents()).getArgs()[0];
        assertEquals("Bestie", arg.getString());

        Component untouched = Component.literal("Alex").append(Component.translatable("chat.type.text"));
        // With no name to replace, the same object is returned.
        assertSame(untouched, NoteStore.replaceNamesInComponent(untouched));
    }
}
