// Stand-in for the game's DataComponentType: the key of a data component holding a T.
package net.minecraft.core.component;

public class DataComponentType<T> {
}
