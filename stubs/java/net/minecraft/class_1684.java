// Stand-in for the game's EnderPearl.
package net.minecraft;

import java.util.UUID;

public class class_1684 extends class_1297 {
	private final class_1297 owner;

	public class_1684(class_1297 owner, class_1937 world, class_243 pos) {
		super(owner.name + "'s ender pearl", UUID.randomUUID(), world, pos);
		this.owner = owner;
	}

	public class_1297 method_24921() {
		return owner;
	}

	// Impact: the owner is teleported to the pearl, then the pearl is discarded
	public void method_7488(class_239 hitResult) {
		owner.method_5859(method_23317(), method_23318(), method_23321());
		method_31472();
	}
}
