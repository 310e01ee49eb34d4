// Stand-in for the game's ServerPlayer.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_3222 extends class_1657 {
	public final class_3244 field_13987 = new class_3244(this);

	public class_3222(GameProfile profile, class_3218 world, class_243 pos) {
		super(profile, world, pos);
	}

	public class_3218 method_51469() {
		return (class_3218) world;
	}

	// The server's PvP rule, off as on a server with pvp=false
	public boolean method_7256(class_1657 other) {
		return false;
	}

	public boolean method_64397(class_3218 world, class_1282 source, float amount) {
		if (source.method_5529() instanceof class_1657 attacker && !method_7256(attacker)) {
			System.out.println("Damage to " + name + " refused");
			return false;
		}
		health -= amount;
		System.out.println(name + " took " + amount + " damage");
		if (health <= 0) {
			System.out.println(name + " died");
		}
		return true;
	}

	// The client moves the player, by the server's velocity only when that is flagged for sync
	public void method_5773() {
		if (field_6037) {
			field_6037 = false;
			pos = pos.method_1020(velocity.method_1021(-1));
		}
	}
}
