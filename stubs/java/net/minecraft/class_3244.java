// Stand-in for the game's player connection.
package net.minecraft;

public class class_3244 {
	public final class_3222 field_14140;

	public class_3244(class_3222 player) {
		field_14140 = player;
	}

	// Prints the reason and removes the player, as leaving does
	public void method_52396(class_2561 reason) {
		System.out.println(field_14140.name + " was disconnected: " + reason.getString());
		field_14140.method_51469().method_8503().leave(field_14140);
	}
}
