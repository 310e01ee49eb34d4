// Stand-in for the game's Items: field_8527 is the diamond hoe.
package net.minecraft;

public class class_1802 {
	public static final class_1792 field_8527 = new class_1792();
}
