// Stand-in for the game's player list.
package net.minecraft;

import java.util.*;

public class class_3324 {
	public final Map<UUID, class_3222> players = new LinkedHashMap<>();
	private final class_3335 bans = new class_3335();

	public class_3335 method_14563() {
		return bans;
	}

	public class_3222 method_14602(UUID uuid) {
		return players.get(uuid);
	}
}
