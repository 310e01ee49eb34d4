// Stand-in for the game's PlayerConfigEntry.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public record class_11560(GameProfile profile) {
}
