// Stand-in for the game's dedicated server, run by console lines.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;

import java.io.*;
import java.nio.file.Path;
import java.util.*;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.*;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.*;

public class MinecraftServer {
	private final class_3218 overworld;
	private final class_3218 nether;
	private final class_3324 playerList = new class_3324();
	private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
	private int ticks;

	public MinecraftServer(Path runFolder) {
		overworld = world("overworld", runFolder.resolve("world/data"));
		nether = world("the_nether", runFolder.resolve("world/DIM-1/data"));
	}

	private class_3218 world(String id, Path dataFolder) {
		return new class_3218(this, class_5321.method_29179(class_7924.field_41223, class_2960.method_12829(id)), new class_26(dataFolder));
	}

	public int method_3780() {
		return ticks;
	}

	public class_3324 method_3760() {
		return playerList;
	}

	public class_3218 method_30002() {
		return overworld;
	}

	// Runs console lines until "stop" or the end of input
	public void run(BufferedReader console) throws IOException {
		// Commands are registered with a null registry access and environment, where Fabric passes
		// real ones.
		CommandRegistrationCallback.EVENT.listeners.forEach(listener -> listener.register(dispatcher, null, null));
		ServerLifecycleEvents.SERVER_STARTED.listeners.forEach(listener -> listener.accept(this));
		for (String line; (line = console.readLine()) != null && !line.equals("stop");) {
			try {
				execute(line.trim().split(" +"));
			} catch (RuntimeException exception) {
				System.out.println("Cannot run \"" + line + "\": " + exception);
			}
		}
		overworld.method_17983().save();
		nether.method_17983().save();
		ServerLifecycleEvents.SERVER_STOPPED.listeners.forEach(listener -> listener.accept(this));
	}

	private void execute(String[] words) {
		class_3222 player = words.length > 1 ? player(words[1]) : null;
		switch (words[0]) {
			case "" -> { }
			case "join" -> join(words[1], words.length > 2 && words[2].equals("op"));
			case "use" -> {
				for (UseBlockCallback listener : UseBlockCallback.EVENT.listeners) {
					if (listener.interact(player, player.world, class_1268.field_5808, new class_3965(class_2338.method_49638(position(words)))) != class_1269.field_5811) {
						break;
					}
				}
			}
			case "hit" -> {
				class_3222 victim = player(words[2]);
				victim.method_64397(victim.method_51469(), new class_1282(player), Float.parseFloat(words[3]));
			}
			case "move" -> {
				player.pos = position(words);
				if (words.length > 5) {
					player.world = words[5].endsWith("the_nether") ? nether : overworld;
				}
			}
			case "glide" -> player.gliding = true;
			case "respawn" -> player.health = 20;
			case "pearl" -> new class_1684(player, player.world, position(words)).method_7488(new class_3965(class_2338.method_49638(position(words))));
			case "tick" -> {
				for (int n = words.length > 1 ? Integer.parseInt(words[1]) : 1; n > 0; n--) {
					tick();
				}
			}
			case "where" -> System.out.println(player.name + " at " + player.pos + " in " + player.world.method_27983().method_29177() + ", health " + player.health);
			case "leave" -> leave(player);
			default -> {
				try {
					dispatcher.execute(words[1].substring(1), new class_2168(player(words[0])));
				} catch (IllegalArgumentException exception) {
					System.out.println(exception.getMessage());
				}
			}
		}
	}

	private void join(String name, boolean op) {
		GameProfile profile = new GameProfile(uuid(name), name);
		class_3336 ban = playerList.method_14563().get(profile.id());
		if (ban != null) {
			System.out.println(name + " may not join: " + ban.reason() + ", banned until " + ban.expiry());
			return;
		}
		// Each joining player starts in the overworld at a fixed point, and an op also gets
		// creative mode, whereas the game spawns players at the world spawn and opping changes no
		// game mode.
		class_3222 player = new class_3222(profile, overworld, new class_243(0.5, 64, 0.5));
		player.creative = op;
		player.permissionLevel = op ? 2 : 0;
		playerList.players.put(profile.id(), player);
		System.out.println(name + " joined");
		// The packet sender given to join listeners is null, where Fabric passes a real one.
		ServerPlayConnectionEvents.JOIN.listeners.forEach(listener -> listener.onPlayReady(player.field_13987, null, this));
	}

	public void leave(class_3222 player) {
		playerList.players.remove(player.uuid);
		System.out.println(player.name + " left");
		ServerPlayConnectionEvents.DISCONNECT.listeners.forEach(listener -> listener.accept(player.field_13987, this));
	}

	/**
	 * Ticks advance only when a tick console line asks for them, unlike the game's server, which
	 * ticks itself about twenty times a second.
	 */
	private void tick() {
		ticks++;
		for (class_3222 player : playerList.players.values()) {
			player.method_5773();
		}
		ServerTickEvents.END_SERVER_TICK.listeners.forEach(listener -> listener.accept(this));
	}

	private static UUID uuid(String name) {
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes());
	}

	private class_3222 player(String name) {
		return playerList.method_14602(uuid(name));
	}

	private static class_243 position(String[] words) {
		return new class_243(Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
	}
}
