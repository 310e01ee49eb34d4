// Stand-in for Fabric Loader's FabricLoader, launched by Launch in the game's class loader.
package net.fabricmc.loader.api;

import java.io.*;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.api.ModInitializer;
import net.minecraft.server.MinecraftServer;

public final class FabricLoader {
	private static Path configDir;

	public static FabricLoader getInstance() {
		return new FabricLoader();
	}

	public Path getConfigDir() {
		return configDir;
	}

	// Initializes each main entrypoint, then runs the server on console lines from standard input
	public static void launch(Path runFolder, List<String> entrypoints) throws Exception {
		configDir = runFolder.resolve("config");
		for (String entrypoint : entrypoints) {
			((ModInitializer) Class.forName(entrypoint, true, FabricLoader.class.getClassLoader()).getConstructor().newInstance()).onInitialize();
		}
		new MinecraftServer(runFolder).run(new BufferedReader(new InputStreamReader(System.in)));
	}
}
