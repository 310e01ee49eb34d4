// Stand-in for the game's ChunkPos.
package net.minecraft;

/**
 * Lacks the game's equals and hashCode, so compares by identity.
 */
public class class_1923 {
	public final int field_9181;
	public final int field_9180;

	public class_1923(class_2338 pos) {
		field_9181 = pos.x() >> 4;
		field_9180 = pos.z() >> 4;
	}

	public long method_8324() {
		return method_8331(field_9181, field_9180);
	}

	public static long method_8331(int x, int z) {
		return x & 0xFFFFFFFFL | (z & 0xFFFFFFFFL) << 32;
	}

	public static int method_8325(long packed) {
		return (int) packed;
	}

	public static int method_8332(long packed) {
		return (int) (packed >>> 32);
	}

	public int method_60510(int x, int z) {
		return Math.max(Math.abs(field_9181 - x), Math.abs(field_9180 - z));
	}
}
