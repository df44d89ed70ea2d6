/*
 * Client-only mod setup. It ties the note store to the current world and lets the player set or
 * clear a note by using a name tag on another player. It registers three listeners: a login
 * listener that reselects and reloads the world's notes, an interaction listener that writes or
 * removes a note, and a name-tag render listener that swaps a noted player's tag text for the
 * note.
 */
package cn.dalsatia.whatsurname;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RenderNameTagEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

@Mod(value = "whatsurname", dist = Dist.CLIENT)
public final class WhatsUrNameMod {

    public WhatsUrNameMod() {
        NoteStore.detectAndSwitchWorld();
        // The explicit load is needed because switchToWorld reloads only when the sanitized id
        // changes, and the id starts as "default".
        NoteStore.load();

        // Re-detect world and reload notes when logging in
        NeoForge.EVENT_BUS.addListener((ClientPlayerNetworkEvent.LoggingIn event) -> {
            NoteStore.detectAndSwitchWorld();
            NoteStore.load();
        });

        NeoForge.EVENT_BUS.addListener((PlayerInteractEvent.EntityInteract event) -> {
            // Skips the server-side firing of this event, so a note is written once per
            // interaction, on the client.
            if (!event.getLevel().isClientSide()) return;
            ItemStack stack = event.getItemStack();
            if (stack.getItem() != Items.NAME_TAG) return;

            if (!(event.getTarget() instanceof Player target)) return;

            // Notes are keyed by profile name, the same key the render listener looks up.
            String targetName = target.getGameProfile().getName();
            Component customName = stack.get(DataComponents.CUSTOM_NAME);
            if (customName != null) {
                // The whole name-tag component is stored, so a "##" prefix in the tag's name turns
                // on rainbow colouring.
                NoteStore.setNoteComponent(targetName, customName);
                Minecraft.getInstance().player.sendSystemMessage(
                        Component.translatable("message.whatsurname.set_note", targetName, customName.getString()));
            } else {
                // A tag with no custom name clears the note, with a message only when a note
                // existed.
                if (NoteStore.getNote(targetName) != null) {
                    NoteStore.removeNote(targetName);
                    Minecraft.getInstance().player.sendSystemMessage(
                            Component.translatable("message.whatsurname.remove_note", targetName));
                }
            }
        });

        NeoForge.EVENT_BUS.addListener((RenderNameTagEvent event) -> {
            if (!(event.getEntity() instanceof Player player)) return;

            GameProfile profile = player.getGameProfile();
            if (profile == null || profile.getName() == null) return;

            String name = profile.getName();
            Component noteComp = NoteStore.getNoteComponent(name);
            if (noteComp != null) {
                // Only noted players are changed; other tags render as usual.
                event.setContent(noteComp);
            }
        });
    }
}
