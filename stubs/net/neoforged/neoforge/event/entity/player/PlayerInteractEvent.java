// Stand-in for NeoForge's PlayerInteractEvent: a player using the item in hand.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;

public abstract class PlayerInteractEvent extends Event {

    public static class EntityInteract extends PlayerInteractEvent {

        private final Level level;
        private final ItemStack itemStack;
        private final Entity target;

        /**
         * Takes the level and stack directly, whereas NeoForge's event takes the player and hand
         * instead.
         */
        public EntityInteract(Level level, ItemStack itemStack, Entity target) {
            this.level = level;
            this.itemStack = itemStack;
            this.target = target;
        }

        public Level getLevel() { return level; }
        public ItemStack getItemStack() { return itemStack; }
        public Entity getTarget() { return target; }
    }
}
