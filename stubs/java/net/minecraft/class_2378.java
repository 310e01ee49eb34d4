// Stand-in for the game's Registry: only its type is used.
package net.minecraft;

public interface class_2378<T> {
}
