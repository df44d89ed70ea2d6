// Stand-in for the game's Level: a world, on the client's side or the server's.
package net.minecraft.world.level;

public record Level(boolean isClientSide) {
}
