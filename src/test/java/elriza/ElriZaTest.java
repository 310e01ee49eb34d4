/*
 * Drives the whole mod through Launch.main with console lines on standard input, then checks the
 * printed output and the files left in the run folder. run swaps System.out for a buffer and feeds
 * the lines as System.in. config writes elriza.json before a run, replacing the defaults.
 * assertInOrder checks that texts appear one after another. When a test method runs twice, both
 * runs share the same TempDir, so saved world data and the config carry over to the second start.
 */
package elriza;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonParser;

import java.io.*;
import java.nio.file.*;

import net.fabricmc.loader.impl.Launch;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

// Each test starts the mod as the README does, on a fresh run folder, and reads what it printed
class ElriZaTest {
	// alice, an op, marks chunk 1, 2 and both players stand in it
	static final String ZONE = "join alice op\nalice /pvphoe\nuse alice 20 64 36\njoin bob\nmove alice 20 64 36\nmove bob 21 64 37";
	static final String FIGHT = ZONE + "\nhit alice bob 2";

	@TempDir
	Path dir;

	/**
	 * An argument may itself hold several lines, as ZONE does; joining with a newline still gives
	 * one console command per line. System.out is put back in finally, so output after a launch
	 * that throws still reaches the console.
	 */
	String run(String... lines) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		System.setIn(new ByteArrayInputStream(String.join("\n", lines).getBytes()));
		try {
			// dir is the run folder, so config and world data land in the temporary directory.
			Launch.main(new String[] {dir.toString()});
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}

	void config(String escapeAction, String logoutAction) throws IOException {
		Files.createDirectories(dir.resolve("config"));
		// Only the two actions vary; the numbers stay at the defaults of 15 seconds and 2 chunks.
		Files.writeString(dir.resolve("config/elriza.json"), "{combatTagDurationSeconds:15,pvpBorderDistance:2,escapeAction:" + escapeAction + ",logoutAction:" + logoutAction + "}");
	}

	/**
	 * Each search starts just past the previous match, so the texts must appear in order without
	 * overlapping. For output "x y" with expected "y", "x": y is found at 2, then x is searched
	 * from 3, giving -1, and the failure names x.
	 */
	static void assertInOrder(String out, String... expected) {
		int at = 0;
		for (String text : expected) {
			at = out.indexOf(text, at);
			assertTrue(at >= 0, text);
			at += text.length();
		}
	}

	@Test
	void start() throws Exception {
		assertTrue(run().contains("ElriZa initialized."));
		// Comparing parsed trees ignores pretty-printing and key quoting in the written defaults.
		assertEquals(JsonParser.parseString("{combatTagDurationSeconds:15,pvpBorderDistance:2,escapeAction:KILL,logoutAction:KILL}"),
			JsonParser.parseString(Files.readString(dir.resolve("config/elriza.json"))));
	}

	@Test
	void pvphoeGivesToolToCreativeOpsOnly() throws Exception {
		// bob joins without op, so the requirement fails and the command is reported as unknown.
		assertTrue(run(ZONE, "bob /pvphoe").endsWith("Given PvP Chunk Tool.\n[alice] PvP enabled in chunk 1, 2\nbob joined\nUnknown or incomplete command: pvphoe\n"));
	}

	@Test
	void chunkToolTogglesTheClickedChunk() throws Exception {
		// The first use comes before alice holds the tool and prints nothing. 20, 36 and 31, 47
		// both fall in chunk 1, 2 (20>>4=1, 36>>4=2, 31>>4=1, 47>>4=2), so the second tool use
		// turns the chunk off.
		assertTrue(run("join alice op", "use alice 20 64 36", "alice /pvphoe", "use alice 20 64 36", "use alice 31 70 47")
			.endsWith("alice joined\nGiven PvP Chunk Tool.\n[alice] PvP enabled in chunk 1, 2\n[alice] PvP disabled in chunk 1, 2\n"));
	}

	@Test
	void pvpOnlyWithEitherPlayerInAMarkedChunk() throws Exception {
		// With bob out, alice's chunk still allows damage; with both out the hit is refused; bob's
		// return allows it again.
		assertInOrder(run(ZONE, "move bob 0 64 0", "hit alice bob 2", "move alice 0 64 0", "hit alice bob 2", "move bob 21 64 37", "hit alice bob 2"),
			"bob took 2.0 damage", "Damage to bob refused", "bob took 2.0 damage");
	}

	@Test
	void combatTagLastsTheConfiguredSeconds() throws Exception {
		// The 15-second tag is 300 ticks, so tick 299 leaves it one tick short, and where bob
		// prints before the final tick ends it.
		String out = run(FIGHT, "tick 299", "where bob", "tick");
		assertInOrder(out, "[bob] Combat tagged!", "[alice] Combat tagged!", "[alice] Combat tag expired.", "[bob] Combat tag expired.");
		assertTrue(out.indexOf("expired") > out.indexOf("bob at"));
		// Death ends the tag; chunk 1, 2 stays marked
		assertEquals(1, run("join alice", "join bob", "move bob 21 64 37", "hit alice bob 20", "tick", "respawn bob", "move bob 80 64 37", "tick").split("died").length - 1);
	}

	@ParameterizedTest
	@CsvSource({"KILL, 21 64 37 the_nether, bob died", "TELEPORT_BACK, 80 64 37, bob teleported to 21.00 64.00 37.00", "INVISIBLE_WALL, 80 64 37, at 79.20 64"})
	void borderHoldsTaggedPlayers(String escapeAction, String outside, String result) throws Exception {
		config(escapeAction, "KILL");
		assertInOrder(run(FIGHT, "glide bob", "move bob " + outside, "tick 2", "where bob"), "bob stopped gliding", result);
	}

	@Test
	void pearlsOfTaggedPlayersStopAtTheBorder() throws Exception {
		// The first pearl lands because bob is not yet tagged. After the hit, 30, 40 (chunk 1, 2)
		// still lands, while 200, 200 is outside the border.
		String out = run(ZONE, "pearl bob 200 64 200", "hit alice bob 2", "pearl bob 30 64 40", "pearl bob 200 64 200");
		assertInOrder(out, "bob teleported to 200.00 64.00 200.00", "bob teleported to 30.00 64.00 40.00",
			"[bob] Ender pearls are blocked outside the PvP border while tagged.\nbob's ender pearl discarded");
		assertFalse(out.substring(out.indexOf("blocked")).contains("teleported"));
	}

	@Test
	void combatLogKillsOnceOnRejoinAfterARestart() throws Exception {
		// The first run ends with bob logged out while tagged. In the second start, in the same
		// folder, the kill happens only on the first rejoin, which needs that record to outlive
		// the restart.
		run(FIGHT, "leave bob");
		String out = run("join bob", "leave bob", "join bob");
		assertTrue(out.endsWith("bob joined\nbob died\n[bob] You logged out during combat and were killed.\nbob left\nbob joined\n"));
	}

	@Test
	void combatLogBansForThirtyMinutes() throws Exception {
		config("KILL", "TEMP_BAN");
		assertInOrder(run(FIGHT, "leave bob", "join bob", "join bob"), "Banned bob for 30 minutes", "bob was disconnected: Temporarily banned for combat logging.\nbob left",
			"bob may not join: Logged out while combat tagged");
	}

	@Test
	void markedChunksSurviveARestartAndBadKeysAreSkipped() throws Exception {
		Files.createDirectories(dir.resolve("world/data"));
		// Only the last key is well formed. The others have a bad world id, a coordinate that is
		// not a number, or too few parts.
		Files.writeString(dir.resolve("world/data/elriza_data.json"), "{marked_chunks:['Bad Id|1|2','minecraft:overworld|x|2','a|b','minecraft:overworld|0|0']}");
		assertTrue(run("join alice op", "join bob", "hit alice bob 2", "alice /pvphoe", "use alice 20 64 36", "use alice 0 64 0").contains("bob took 2.0 damage"));
		// The hit is refused at spawn and allowed once bob stands in chunk 1, 2, so the marking
		// from the first run was saved.
		assertInOrder(run("join alice", "join bob", "hit alice bob 2", "move bob 20 64 36", "hit alice bob 2"), "Damage to bob refused", "bob took 2.0 damage");
	}

	@Test
	void tagRules() throws Exception {
		config("TELEPORT_BACK", "KILL");
		// Self-damage never tags; a second tag extends the first; the border is 2 chunks wide; one warning per 20 ticks
		String out = run(ZONE, "hit bob bob 2", "hit alice bob 2", "tick 200", "hit alice bob 2", "tick 200", "move bob 63 64 37", "tick",
			"move bob 64 64 37", "tick", "move bob 64 64 37", "tick", "tick 18", "move bob 64 64 37", "tick", "tick 100");
		assertInOrder(out, "bob took 2.0 damage\nbob took 2.0 damage\n[bob] Combat tagged!");
		// x 63 is chunk 3, within 2 chunks of chunk 1, so it is allowed. x 64 is chunk 4, so each
		// of the three moves there is pulled back. Warnings come only on the first move and, 20
		// ticks later, on the third.
		assertEquals(2, out.split("You cannot leave").length - 1);
		assertEquals(3, out.split("teleported").length - 1);
		// The second hit at tick 200 keeps the tag past tick 300, so all pull-backs (up to about
		// tick 422) come before it expires.
		assertTrue(out.lastIndexOf("teleported") < out.indexOf("Combat tag expired."));
	}
}
