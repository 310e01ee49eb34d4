// Stand-in for the game's Player.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_1657 extends class_1297 {
	public final GameProfile profile;
	public final class_1661 inventory = new class_1661();
	public boolean creative;
	public boolean gliding;
	public int permissionLevel;

	public class_1657(GameProfile profile, class_1937 world, class_243 pos) {
		super(profile.name(), profile.id(), world, pos);
		this.profile = profile;
	}

	public boolean method_7338() {
		return creative && permissionLevel >= 2;
	}

	// Only the main hand is held: the inventory's selected slot
	public class_1799 method_5998(class_1268 hand) {
		class_1799 stack = inventory.main[inventory.selected];
		return stack == null ? new class_1799(null) : stack;
	}

	/**
	 * The action-bar flag is ignored; the game shows such messages above the hotbar rather than in
	 * chat.
	 */
	public void method_7353(class_2561 message, boolean actionBar) {
		System.out.println("[" + name + "] " + message.getString());
	}

	public class_1661 method_31548() {
		return inventory;
	}

	public void method_7329(class_1799 stack, boolean throwRandomly, boolean retainOwnership) {
		System.out.println(name + " dropped an item");
	}

	public GameProfile method_7334() {
		return profile;
	}

	public boolean method_6128() {
		return gliding;
	}

	public void method_66281() {
		gliding = false;
		System.out.println(name + " stopped gliding");
	}
}
