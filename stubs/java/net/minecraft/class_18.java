// Stand-in for the game's SavedState: the dirty mark its manager saves by.
package net.minecraft;

public abstract class class_18 {
	boolean dirty;

	public void method_80() {
		dirty = true;
	}
}
