// Stand-in for the game's LevelResource: a place inside a world's folder.
package net.minecraft.world.level.storage;

public record LevelResource(String getId) {

    public static final LevelResource ROOT = new LevelResource(".");
}
