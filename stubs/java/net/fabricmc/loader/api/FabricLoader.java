// Stand-in for Fabric Loader's FabricLoader: the loader stand-in (Launch) calls launch inside the game's class loader.
package net.fabricmc.loader.api;

import java.io.*;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.api.ModInitializer;
import net.minecraft.server.MinecraftServer;

public final class FabricLoader {
	private static FabricLoader instance;
	private final Path configDir;

	private FabricLoader(Path configDir) {
		this.configDir = configDir;
	}

	public static FabricLoader getInstance() {
		return instance;
	}

	public Path getConfigDir() {
		return configDir;
	}

	// Initializes each main entrypoint, then runs the server on console lines from standard input
	public static void launch(Path runFolder, List<String> entrypoints) throws Exception {
		instance = new FabricLoader(runFolder.resolve("config"));
		for (String entrypoint : entrypoints) {
			((ModInitializer) Class.forName(entrypoint, true, FabricLoader.class.getClassLoader()).getConstructor().newInstance()).onInitialize();
		}
		new MinecraftServer(runFolder).run(new BufferedReader(new InputStreamReader(System.in)));
	}
}
