/*
 * Loads the settings once into a static field that get returns, so get gives null until load has
 * run. When the file is missing, the defaults (15, 2, KILL, KILL) are kept and also written there.
 */
package elriza.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

// The mod's settings: elriza.json in the config folder, written with the defaults when missing
public record PvPConfig(int combatTagDurationSeconds, int pvpBorderDistance, EscapeAction escapeAction, LogoutAction logoutAction) {
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	private static PvPConfig loaded;

	public enum EscapeAction {
		KILL, TELEPORT_BACK, INVISIBLE_WALL
	}

	public enum LogoutAction {
		KILL, TEMP_BAN
	}

	public static void load() {
		Path file = FabricLoader.getInstance().getConfigDir().resolve("elriza.json");
		try {
			if (Files.exists(file)) {
				// A key absent from the JSON leaves its record component at zero or null.
				loaded = GSON.fromJson(Files.readString(file), PvPConfig.class);
			} else {
				loaded = new PvPConfig(15, 2, EscapeAction.KILL, LogoutAction.KILL);
				Files.createDirectories(file.getParent());
				Files.writeString(file, GSON.toJson(loaded));
			}
		} catch (IOException exception) {
			// Read or write failures surface unchecked, so callers of load need no throws clause.
			throw new UncheckedIOException(exception);
		}
	}

	public static PvPConfig get() {
		return loaded;
	}
}
