// Stand-in for authlib's GameProfile: a player's account, by name.
package com.mojang.authlib;

/**
 * The real profile also holds a UUID id.
 */
public record GameProfile(String getName) {
}
