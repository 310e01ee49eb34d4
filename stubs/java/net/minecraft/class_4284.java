// Stand-in for the game's data-fix types: field_45077 is saved data.
package net.minecraft;

public enum class_4284 {
	field_45077
}
