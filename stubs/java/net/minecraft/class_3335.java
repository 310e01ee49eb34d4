// Stand-in for the game's banned-player list.
package net.minecraft;

import java.util.*;

public class class_3335 {
	private final Map<UUID, class_3336> entries = new HashMap<>();

	public void method_74006(class_3336 entry) {
		entries.put(entry.entry().profile().id(), entry);
		System.out.println("Banned " + entry.entry().profile().name() + " for " + (entry.expiry().getTime() - entry.created().getTime()) / 60000 + " minutes: " + entry.reason());
	}

	// The ban this player is under now, or null
	public class_3336 get(UUID id) {
		class_3336 entry = entries.get(id);
		return entry != null && entry.expiry().after(new Date()) ? entry : null;
	}
}
