// Stand-in for the game's Entity.
package net.minecraft;

import java.util.UUID;

public class class_1297 {
	public final String name;
	public final UUID uuid;
	public class_1937 world;
	public class_243 pos;
	public class_243 velocity = new class_243(0, 0, 0);
	public float health = 20;
	public boolean field_6037;

	public class_1297(String name, UUID uuid, class_1937 world, class_243 pos) {
		this.name = name;
		this.uuid = uuid;
		this.world = world;
		this.pos = pos;
	}

	public UUID method_5667() {
		return uuid;
	}

	public class_1937 method_73183() {
		return world;
	}

	public class_243 method_73189() {
		return pos;
	}

	public double method_23317() {
		return pos.field_1352;
	}

	public double method_23318() {
		return pos.field_1351;
	}

	public double method_23321() {
		return pos.field_1350;
	}

	public class_243 method_18798() {
		return velocity;
	}

	public void method_18799(class_243 velocity) {
		this.velocity = velocity;
	}

	/**
	 * Only prints here; the game's discard also removes the entity from its world.
	 */
	public void method_31472() {
		System.out.println(name + " discarded");
	}

	public class_1923 method_31476() {
		return new class_1923(class_2338.method_49638(pos));
	}

	public boolean method_29504() {
		return health <= 0;
	}

	public void method_5768(class_3218 world) {
		if (health > 0) {
			health = 0;
			System.out.println(name + " died");
		}
	}

	public void method_5859(double x, double y, double z) {
		pos = new class_243(x, y, z);
		System.out.println(name + " teleported to " + pos);
	}
}
