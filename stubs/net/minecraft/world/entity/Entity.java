// Stand-in for the game's Entity: anything in a world.
package net.minecraft.world.entity;

public abstract class Entity {
}
