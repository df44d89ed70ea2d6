// Stand-in for the game's Items: the items the mod knows.
package net.minecraft.world.item;

public final class Items {

    public static final Item NAME_TAG = new Item();

    private Items() {}
}
