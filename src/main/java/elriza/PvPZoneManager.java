/*
 * Keeps a per-dimension set of marked PvP chunks and a map of active combat tags, and connects
 * both to server events. Using a block while holding the named chunk tool toggles that chunk. Each
 * toggle is written to saved state, and loadState reads that state back into memory when the
 * server starts. Damage from one player to a different player, where either stands in a marked
 * chunk, tags both of them. While tagged, handleTaggedPlayerTick keeps them near the zone until
 * the tag ends. Disconnecting while tagged records the player, who is killed or banned on
 * rejoining, as the config chooses.
 */
package elriza;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_10741;
import net.minecraft.class_11560;
import net.minecraft.class_124;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_18;
import net.minecraft.class_1802;
import net.minecraft.class_1923;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3336;
import net.minecraft.class_4284;
import net.minecraft.class_4844;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

import elriza.config.PvPConfig;

public final class PvPZoneManager {
	private static final String TOOL_NAME = "PvP Chunk Tool";
	/**
	 * 30 × 60 × 1000 = 1,800,000 ms, the length of the logout ban set in onJoin.
	 */
	private static final long TEMP_BAN_MILLIS = 30L * 60L * 1000L;

	/**
	 * In-memory view of the marked chunks, keyed by dimension, with each chunk packed into a long.
	 * PvPState holds the same chunks as strings that survive a restart, and togglePvpChunk updates
	 * both.
	 */
	private static final Map<class_5321<class_1937>, Set<Long>> MARKED_PVP_CHUNKS = new HashMap<>();
	/**
	 * Tags are removed on expiry, on the death check, on disconnect, or when tickTags cannot find
	 * the player on the server. Tags are never saved.
	 */
	private static final Map<UUID, CombatTagData> COMBAT_TAGS = new HashMap<>();
	/**
	 * After every change this set is copied into PvPState by syncLogoutOffenders, so offenders are
	 * still punished after a restart.
	 */
	private static final Set<UUID> LOGOUT_OFFENDERS = new HashSet<>();

	private static boolean initialized;

	private PvPZoneManager() {
	}

	public static void initialize() {
		// A second call returns here, so no callback is ever registered twice on the shared static
		// collections.
		if (initialized) {
			return;
		}
		initialized = true;

		// The command is offered only to sources with a non-null player that passes method_7338,
		// the same check the use-block handler applies.
		CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
			dispatcher.register(class_2170.method_9247("pvphoe")
				.requires(source -> source.method_44023() != null && source.method_44023().method_7338())
				.executes(PvPZoneManager::giveChunkTool)));

		// Only a server-side player holding the chunk tool who passes method_7338 reaches the
		// toggle. Every other case returns field_5811.
		UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
			if (world.method_8608() || !(player instanceof class_3222 serverPlayer)) {
				return class_1269.field_5811;
			}

			class_1799 stack = serverPlayer.method_5998(hand);
			if (!isChunkTool(stack) || !serverPlayer.method_7338()) {
				return class_1269.field_5811;
			}

			// The chunk comes from the hit result's block position, not from where the player is
			// standing.
			class_1923 chunkPos = new class_1923(hitResult.method_17777());
			MinecraftServer server = serverPlayer.method_51469().method_8503();
			if (server == null) {
				return class_1269.field_5811;
			}

			boolean enabled = togglePvpChunk(server, serverPlayer.method_51469(), chunkPos);
			class_2561 status = enabled
				? class_2561.method_43470("PvP enabled in chunk " + chunkPos.field_9181 + ", " + chunkPos.field_9180).method_27692(class_124.field_1060)
				: class_2561.method_43470("PvP disabled in chunk " + chunkPos.field_9181 + ", " + chunkPos.field_9180).method_27692(class_124.field_1061);
			serverPlayer.method_7353(status, true);
			return class_1269.field_52422;
		});

		// On stop, all three collections are emptied so a later start in the same process does not
		// see stale entries.
		ServerLifecycleEvents.SERVER_STARTED.register(PvPZoneManager::loadState);
		ServerLifecycleEvents.SERVER_STOPPED.register(server -> {
			MARKED_PVP_CHUNKS.clear();
			COMBAT_TAGS.clear();
			LOGOUT_OFFENDERS.clear();
		});

		// tickTags only handles expiry and players it cannot find; keeping players inside the
		// border is left to handleTaggedPlayerTick.
		ServerTickEvents.END_SERVER_TICK.register(PvPZoneManager::tickTags);
		ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> onDisconnect(handler.field_14140, server));
		ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> onJoin(handler.field_14140, server));
	}

	/**
	 * A non-player target gives false. A player target gives true if either side stands in a
	 * marked chunk.
	 */
	public static boolean shouldBypassPvpRule(class_3222 attacker, class_1657 target) {
		if (!(target instanceof class_3222 targetPlayer)) {
			return false;
		}

		return isPvpChunk(attacker.method_51469(), attacker.method_31476())
			|| isPvpChunk(targetPlayer.method_51469(), targetPlayer.method_31476());
	}

	/**
	 * Self-damage and damage whose method_5529 is not a player are ignored.
	 */
	public static void handleDamage(class_3222 victim, class_1282 source) {
		if (!(source.method_5529() instanceof class_3222 attacker) || attacker == victim) {
			return;
		}

		if (!isPvpChunk(victim.method_51469(), victim.method_31476())
			&& !isPvpChunk(attacker.method_51469(), attacker.method_31476())) {
			return;
		}

		MinecraftServer server = victim.method_51469().method_8503();
		if (server == null) {
			return;
		}

		// Seconds become ticks at 20 per second, e.g. 15 s gives current tick + 300. A long 20
		// keeps the product from overflowing int.
		long expiresAt = server.method_3780() + PvPConfig.get().combatTagDurationSeconds() * 20L;
		// Both players get the same expiry. tagPlayer keeps the later of the old and new values,
		// so a new hit never shortens a tag.
		tagPlayer(victim, expiresAt);
		tagPlayer(attacker, expiresAt);
	}

	/**
	 * Untagged players return at once. Otherwise the tag ends on expiry or on method_29504. A
	 * player inside the allowed area has their position recorded as safe. Anyone else gets the
	 * configured escape action.
	 */
	public static void handleTaggedPlayerTick(class_3222 player) {
		CombatTagData tagData = COMBAT_TAGS.get(player.method_5667());
		if (tagData == null) {
			return;
		}

		MinecraftServer server = player.method_51469().method_8503();
		if (server == null) {
			return;
		}
		long currentTick = server.method_3780();
		// Expiry is also checked in tickTags; whichever runs first removes the entry, so the
		// message is sent once. Death ends the tag too.
		if (currentTick >= tagData.expiresAtTick || player.method_29504()) {
			COMBAT_TAGS.remove(player.method_5667());
			player.method_7353(class_2561.method_43470("Combat tag expired.").method_27692(class_124.field_1060), true);
			return;
		}

		if (isWithinAllowedArea(player, player.method_73189(), tagData)) {
			// Refreshing this on every in-area call gives TELEPORT_BACK and the wall a target just
			// inside the border.
			tagData.lastSafePosition = player.method_73189();
			return;
		}

		if (player.method_6128()) {
			player.method_66281();
		}

		PvPConfig.EscapeAction action = PvPConfig.get().escapeAction();
		// TELEPORT_BACK and INVISIBLE_WALL both send the rate-limited warning; KILL sends none.
		switch (action) {
			case KILL -> player.method_5768(player.method_51469());
			case TELEPORT_BACK -> {
				class_243 safe = tagData.lastSafePosition;
				player.method_5859(safe.field_1352, safe.field_1351, safe.field_1350);
				sendRateLimitedBorderWarning(player, tagData, currentTick);
			}
			case INVISIBLE_WALL -> {
				applyInvisibleWall(player, tagData);
				sendRateLimitedBorderWarning(player, tagData, currentTick);
			}
		}
	}

	/**
	 * Untagged players may use a pearl anywhere. A tagged player only passes if the target
	 * position meets the same area test the tick handler uses.
	 */
	public static boolean canUsePearlAt(class_3222 player, class_243 position) {
		CombatTagData tagData = COMBAT_TAGS.get(player.method_5667());
		if (tagData == null) {
			return true;
		}
		return isWithinAllowedArea(player, position, tagData);
	}

	private static int giveChunkTool(CommandContext<class_2168> context) {
		class_3222 player;
		try {
			// method_9207 throwing is treated as a non-player source; the command then reports
			// failure and returns 0 instead of 1.
			player = context.getSource().method_9207();
		} catch (Exception exception) {
			context.getSource().method_9213(class_2561.method_43470("Only players can run /pvphoe."));
			return 0;
		}

		class_1799 stack = createChunkTool();
		// If the inventory will not take the stack, it is passed to method_7329 rather than
		// discarded.
		if (!player.method_31548().method_7394(stack)) {
			player.method_7329(stack, false, false);
		}

		context.getSource().method_9226(() -> class_2561.method_43470("Given PvP Chunk Tool."), false);
		return 1;
	}

	private static class_1799 createChunkTool() {
		class_1799 stack = new class_1799(class_1802.field_8527);
		stack.method_57379(class_9334.field_49631, class_2561.method_43470(TOOL_NAME).method_27692(class_124.field_1065));
		return stack;
	}

	private static boolean isChunkTool(class_1799 stack) {
		if (!stack.method_31574(class_1802.field_8527)) {
			return false;
		}
		// The tool is recognised by item type plus exact name text from getString, so the
		// formatting set in createChunkTool plays no part.
		class_2561 customName = stack.method_65130();
		return customName != null && TOOL_NAME.equals(customName.getString());
	}

	/**
	 * A new tag records the current dimension and position as the safe point and sends one
	 * message. A repeat tag stays silent, keeps the later expiry and moves the combat world and
	 * safe point to the player's current place.
	 */
	private static void tagPlayer(class_3222 player, long expiresAtTick) {
		CombatTagData existing = COMBAT_TAGS.get(player.method_5667());
		if (existing == null) {
			COMBAT_TAGS.put(player.method_5667(), new CombatTagData(expiresAtTick, player.method_51469().method_27983(), player.method_73189(), 0L));
			player.method_7353(class_2561.method_43470("Combat tagged!").method_27692(class_124.field_1061), true);
			return;
		}
		existing.expiresAtTick = Math.max(existing.expiresAtTick, expiresAtTick);
		existing.combatWorld = player.method_51469().method_27983();
		existing.lastSafePosition = player.method_73189();
	}

	private static void sendRateLimitedBorderWarning(class_3222 player, CombatTagData tagData, long currentTick) {
		// This allows at most one warning per 20 ticks. For example, a warning at tick 100 blocks
		// further warnings until tick 120.
		if (currentTick - tagData.lastWarningTick < 20L) {
			return;
		}
		tagData.lastWarningTick = currentTick;
		player.method_7353(class_2561.method_43470("You cannot leave the PvP border while combat tagged.").method_27692(class_124.field_1061), true);
	}

	// Pushes the player back toward the last safe position, or reverses horizontal motion when already there.
	private static void applyInvisibleWall(class_3222 player, CombatTagData tagData) {
		// When method_1027 of the offset exceeds 0.0001, the offset passed through method_1029 and
		// scaled by 0.8 becomes the velocity. Otherwise X and Z are flipped and cut to 75% and Y
		// is zeroed, so (0.4, y, -0.2) becomes (-0.3, 0, 0.15).
		class_243 toSafe = tagData.lastSafePosition.method_1020(player.method_73189());
		class_243 velocity;
		if (toSafe.method_1027() > 0.0001) {
			velocity = toSafe.method_1029().method_1021(0.8);
		} else {
			class_243 currentVelocity = player.method_18798();
			velocity = new class_243(-currentVelocity.field_1352 * 0.75, 0.0, -currentVelocity.field_1350 * 0.75);
		}
		player.method_18799(velocity);
		player.field_6037 = true;
	}

	private static void onDisconnect(class_3222 player, MinecraftServer server) {
		// Only tagged players become offenders. The tag is dropped here and the offender set is
		// saved at once.
		if (!COMBAT_TAGS.containsKey(player.method_5667())) {
			return;
		}
		COMBAT_TAGS.remove(player.method_5667());
		LOGOUT_OFFENDERS.add(player.method_5667());
		syncLogoutOffenders(server);
	}

	private static void onJoin(class_3222 player, MinecraftServer server) {
		UUID uuid = player.method_5667();
		// remove both tests for the mark and clears it, so each logout is punished once. The
		// shrunken set is saved before the punishment runs.
		if (!LOGOUT_OFFENDERS.remove(uuid)) {
			return;
		}
		syncLogoutOffenders(server);

		PvPConfig.LogoutAction action = PvPConfig.get().logoutAction();
		// KILL kills the player and tells them why. Any other action falls through to the timed
		// ban.
		if (action == PvPConfig.LogoutAction.KILL) {
			player.method_5768(player.method_51469());
			player.method_7353(class_2561.method_43470("You logged out during combat and were killed.").method_27692(class_124.field_1061), false);
			return;
		}

		GameProfile profile = player.method_7334();
		class_11560 configEntry = new class_11560(profile);
		Date now = new Date();
		// The ban runs from now until now + 1,800,000 ms. The player's connection is then closed
		// with a message.
		Date expires = new Date(now.getTime() + TEMP_BAN_MILLIS);
		class_3336 entry = new class_3336(configEntry, now, "ElriZa", expires, "Logged out while combat tagged");
		server.method_3760().method_14563().method_74006(entry);
		player.field_13987.method_52396(class_2561.method_43470("Temporarily banned for combat logging."));
	}

	private static void tickTags(MinecraftServer server) {
		long currentTick = server.method_3780();
		// The iterator's remove lets entries be dropped during the loop without a
		// ConcurrentModificationException.
		var iterator = COMBAT_TAGS.entrySet().iterator();
		while (iterator.hasNext()) {
			var entry = iterator.next();
			class_3222 player = server.method_3760().method_14602(entry.getKey());
			if (player == null) {
				iterator.remove();
				continue;
			}
			if (currentTick >= entry.getValue().expiresAtTick) {
				iterator.remove();
				player.method_7353(class_2561.method_43470("Combat tag expired.").method_27692(class_124.field_1060), true);
			}
		}
	}

	/**
	 * A position passes only in the tag's dimension and within pvpBorderDistance chunks of the
	 * nearest marked chunk. With a distance of 2, a position two chunks away passes and one three
	 * chunks away fails. With no marked chunks the distance is Integer.MAX_VALUE, which fails for
	 * any smaller setting.
	 */
	private static boolean isWithinAllowedArea(class_3222 player, class_243 position, CombatTagData tagData) {
		class_3218 world = player.method_51469();
		if (!world.method_27983().equals(tagData.combatWorld)) {
			return false;
		}
		int distance = chunkDistanceToNearestPvpChunk(world, new class_1923(class_2338.method_49638(position)));
		return distance <= PvPConfig.get().pvpBorderDistance();
	}

	/**
	 * Flips membership in the in-memory set and mirrors the change in the saved string set. It
	 * then calls method_80, as syncLogoutOffenders also does after a change.
	 */
	private static boolean togglePvpChunk(MinecraftServer server, class_3218 world, class_1923 chunkPos) {
		Set<Long> chunks = MARKED_PVP_CHUNKS.computeIfAbsent(world.method_27983(), key -> new HashSet<>());
		long packedChunk = chunkPos.method_8324();
		boolean enabled;
		if (chunks.contains(packedChunk)) {
			chunks.remove(packedChunk);
			enabled = false;
		} else {
			chunks.add(packedChunk);
			enabled = true;
		}

		String storageKey = toStorageKey(world.method_27983(), chunkPos);
		PvPState state = getState(server);
		if (enabled) {
			state.markedChunkKeys.add(storageKey);
		} else {
			state.markedChunkKeys.remove(storageKey);
		}
		state.method_80();
		return enabled;
	}

	private static boolean isPvpChunk(class_3218 world, class_1923 chunkPos) {
		Set<Long> chunks = MARKED_PVP_CHUNKS.get(world.method_27983());
		return chunks != null && chunks.contains(chunkPos.method_8324());
	}

	/**
	 * A linear scan over every marked chunk in the dimension that stops early on 0. The cost grows
	 * with the number of marked chunks.
	 */
	private static int chunkDistanceToNearestPvpChunk(class_3218 world, class_1923 chunkPos) {
		Set<Long> chunks = MARKED_PVP_CHUNKS.get(world.method_27983());
		if (chunks == null || chunks.isEmpty()) {
			return Integer.MAX_VALUE;
		}
		int shortestDistance = Integer.MAX_VALUE;
		for (long packed : chunks) {
			int zoneX = class_1923.method_8325(packed);
			int zoneZ = class_1923.method_8332(packed);
			int distance = chunkPos.method_60510(zoneX, zoneZ);
			if (distance < shortestDistance) {
				shortestDistance = distance;
				if (distance == 0) {
					return 0;
				}
			}
		}
		return shortestDistance;
	}

	private static void loadState(MinecraftServer server) {
		// Keys that fail to parse are skipped here but stay in the saved set.
		MARKED_PVP_CHUNKS.clear();
		LOGOUT_OFFENDERS.clear();
		PvPState state = getState(server);
		for (String storedKey : state.markedChunkKeys) {
			ParsedChunk parsed = parseStorageKey(storedKey);
			if (parsed == null) {
				continue;
			}
			MARKED_PVP_CHUNKS.computeIfAbsent(parsed.dimension, key -> new HashSet<>()).add(parsed.packedChunk);
		}
		LOGOUT_OFFENDERS.addAll(state.logoutOffenders);
	}

	private static void syncLogoutOffenders(MinecraftServer server) {
		PvPState state = getState(server);
		// Replacing the saved set wholesale, rather than patching it, keeps it equal to
		// LOGOUT_OFFENDERS after each call.
		state.logoutOffenders.clear();
		state.logoutOffenders.addAll(LOGOUT_OFFENDERS);
		state.method_80();
	}

	private static PvPState getState(MinecraftServer server) {
		// togglePvpChunk, syncLogoutOffenders and loadState all work on the object returned here.
		return server.method_30002().method_17983().method_17924(PvPState.STATE_TYPE);
	}

	// Format: "<dimension id>|<chunk x>|<chunk z>"
	private static String toStorageKey(class_5321<class_1937> dimension, class_1923 chunkPos) {
		return dimension.method_29177() + "|" + chunkPos.field_9181 + "|" + chunkPos.field_9180;
	}

	/**
	 * Reverses toStorageKey: "minecraft:overworld|3|-5" gives that dimension and chunk (3, -5). It
	 * returns null for a wrong part count, an id that method_12829 rejects, or non-integer
	 * coordinates.
	 */
	private static ParsedChunk parseStorageKey(String key) {
		String[] split = key.split("\\|");
		if (split.length != 3) {
			return null;
		}
		class_2960 id = class_2960.method_12829(split[0]);
		if (id == null) {
			return null;
		}
		try {
			int x = Integer.parseInt(split[1]);
			int z = Integer.parseInt(split[2]);
			class_5321<class_1937> worldKey = class_5321.method_29179(class_7924.field_41223, id);
			return new ParsedChunk(worldKey, class_1923.method_8331(x, z));
		} catch (NumberFormatException ignored) {
			return null;
		}
	}

	/**
	 * Mutable per-player tag, changed in place by tagPlayer, handleTaggedPlayerTick and
	 * sendRateLimitedBorderWarning.
	 */
	private static final class CombatTagData {
		private long expiresAtTick;
		private class_5321<class_1937> combatWorld;
		private class_243 lastSafePosition;
		private long lastWarningTick;

		private CombatTagData(long expiresAtTick, class_5321<class_1937> combatWorld, class_243 lastSafePosition, long lastWarningTick) {
			this.expiresAtTick = expiresAtTick;
			this.combatWorld = combatWorld;
			this.lastSafePosition = lastSafePosition;
			this.lastWarningTick = lastWarningTick;
		}
	}

	private record ParsedChunk(class_5321<class_1937> dimension, long packedChunk) {
	}

	/**
	 * The codec writes list copies of both sets and reads a missing field as an empty list. The
	 * constructors turn the lists back into sets, so duplicate entries collapse.
	 */
	private static final class PvPState extends class_18 {
		private static final Codec<PvPState> CODEC = RecordCodecBuilder.create(instance -> instance.group(
			Codec.STRING.listOf().optionalFieldOf("marked_chunks", new ArrayList<>())
				.forGetter(state -> new ArrayList<>(state.markedChunkKeys)),
			class_4844.field_41525.listOf().optionalFieldOf("logout_offenders", new ArrayList<>())
				.forGetter(state -> new ArrayList<>(state.logoutOffenders))
		).apply(instance, PvPState::new));

		/**
		 * Saved under "elriza_data". The no-argument constructor supplies an empty state when
		 * nothing has been saved yet.
		 */
		private static final class_10741<PvPState> STATE_TYPE = new class_10741<>(
			"elriza_data",
			PvPState::new,
			CODEC,
			class_4284.field_45077
		);

		private final Set<String> markedChunkKeys;
		private final Set<UUID> logoutOffenders;

		private PvPState() {
			this(new ArrayList<>(), new ArrayList<>());
		}

		private PvPState(List<String> markedChunkKeys, List<UUID> logoutOffenders) {
			this.markedChunkKeys = new HashSet<>(markedChunkKeys);
			this.logoutOffenders = new HashSet<>(logoutOffenders);
		}
	}
}
