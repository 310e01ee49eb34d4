// Stand-in for the game's MutableText: the console shows no formatting.
package net.minecraft;

public class class_5250 extends class_2561 {
	class_5250(String text) {
		super(text);
	}

	public class_5250 method_27692(class_124 formatting) {
		return this;
	}
}
