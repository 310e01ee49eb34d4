// Stand-in for the game's command source.
package net.minecraft;

import java.util.function.Supplier;

public class class_2168 {
	private final class_3222 player;

	public class_2168(class_3222 player) {
		this.player = player;
	}

	public class_3222 method_44023() {
		return player;
	}

	/**
	 * Throws IllegalStateException; the game throws a CommandSyntaxException here.
	 */
	public class_3222 method_9207() {
		if (player == null) {
			throw new IllegalStateException("Not a player");
		}
		return player;
	}

	public void method_9213(class_2561 message) {
		System.out.println("Error: " + message.getString());
	}

	public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
		System.out.println(feedback.get().getString());
	}
}
