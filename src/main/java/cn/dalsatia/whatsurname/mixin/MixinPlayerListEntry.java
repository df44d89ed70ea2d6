/*
 * Rewrites a player's tab-list display name once the game has computed it, using data from
 * NoteStore keyed by profile name. A stored note component is checked first, and a differing alias
 * second; if neither applies, the game's value is left alone.
 */
package cn.dalsatia.whatsurname.mixin;

import cn.dalsatia.whatsurname.NoteStore;

import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * 仅对 Tab 名单条目的显示名方法使用 RETURN 注入
 */
@Mixin(PlayerInfo.class)
public abstract class MixinPlayerListEntry {

    /**
     * Injecting at RETURN means the game's computed value is already in cir, and cancellable is
     * what allows setReturnValue to replace it.
     */
    @Inject(method = "getTabListDisplayName", at = @At("RETURN"), cancellable = true)
    private void whatsurname$aliasTabDisplayName(CallbackInfoReturnable<Component> cir) {
        String name = ((PlayerInfo) (Object) this).getProfile().getName();
        // Without a profile name there is nothing to look up, so the game's value stays.
        if (name == null) return;

        // 有自定义 Component 时：原值存在则替换其中的名字，否则直接使用该 Component
        Component noteComp = NoteStore.getNoteComponent(name);
        if (noteComp != null) {
            Component original = cir.getReturnValue();
            if (original != null) {
                // With a note component, a non-null original is passed through
                // replaceNamesInComponent rather than swapped for noteComp.
                cir.setReturnValue(NoteStore.replaceNamesInComponent(original));
            } else {
                cir.setReturnValue(noteComp);
            }
            return;
        }

        String alias = NoteStore.displayName(name);
        // An alias equal to the name means nothing would change, so the original is returned
        // untouched.
        if (alias.equals(name)) return;

        Component original = cir.getReturnValue();
        if (original != null) {
            // 原值存在：替换其中的玩家名
            cir.setReturnValue(NoteStore.replaceNamesInComponent(original));
        } else {
            // 原值为 null：创建基本 Component（不含队伍颜色信息）
            cir.setReturnValue(Component.literal(alias));
        }
    }
}
