/*
 * Drives the playtime plug-in end to end by feeding console lines to a Server built over a JUnit
 * temp folder, then checking the console text, config.yml and the per-player JSON data files. run
 * creates the server lazily, so a test can write files such as config.yml before the plug-in
 * enables. Sessions are aged by moving the matching Playtime join times back instead of waiting.
 * Stored totals are seeded and read straight from the file named by the player's UUID.
 */
package blade.mcplaytime.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.sun.management.UnixOperatingSystemMXBean;

import org.bukkit.Server;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Drives the plug-in through the stand-in server with console lines, as the start does. */
class MainTest {

	@TempDir
	File folder;
	final ByteArrayOutputStream console = new ByteArrayOutputStream();
	Server server;

	/** Starts the server on first use, then runs the lines. */
	private void run(String... lines) {
		if (server == null) {
			// The Server constructor loads and enables the plug-in, so onEnable runs here on the
			// first call.
			server = new Server(folder, new PrintStream(console, true, StandardCharsets.UTF_8));
		}
		for (String line : lines) {
			server.handle(line);
		}
	}

	private String output() {
		return console.toString(StandardCharsets.UTF_8);
	}

	private File file(String name) {
		// The player must be online, since getPlayer returns null otherwise.
		return new File(folder, "plugins/MCPlaytime/data/" + server.getPlayer(name).getUniqueId() + ".json");
	}

	private void store(File file, long time) throws Exception {
		Files.writeString(file.toPath(), "{\"time\":" + time + "}");
	}

	private long time(File file) throws Exception {
		// json-simple parses whole numbers as Long, hence the cast.
		return (long) ((JSONObject) new JSONParser().parse(Files.readString(file.toPath()))).get("time");
	}

	/** Moves the player's session start back, as if that many seconds had passed. */
	private void moveBack(String name, long seconds) {
		for (Playtime p : ((main) server.plugin).playtimes) {
			if (p.getuuid().equals(server.getPlayer(name).getUniqueId().toString())) {
				p.setjoinTime(p.getjoinTime() - seconds);
			}
		}
	}

	/** A second may tick between two steps. */
	private void assertAbout(long expected, long actual) {
		// Accepts expected up to expected + 2.
		assertTrue(actual >= expected && actual <= expected + 2, expected + " expected, was " + actual);
	}

	@Test
	void enableWritesMissingDefaultsAndKeepsSetValues() throws Exception {
		File config = new File(folder, "plugins/MCPlaytime/config.yml");
		config.getParentFile().mkdirs();
		Files.writeString(config.toPath(), "prefix: '&b[Mine]'\n");
		run();
		// The set prefix keeps its value and place, and the missing defaults are written after it.
		assertEquals("prefix: '&b[Mine]'\nPlayer Color: '&f'\nText Color: '&f'\n", Files.readString(config.toPath()));
		assertTrue(new File(folder, "plugins/MCPlaytime/data").isDirectory());
		run("join Steve", "Steve /playtime");
		assertTrue(output().startsWith("[Steve] §b[Mine] §fSteve§f has a playtime of "), output());
	}

	@Test
	void quitAddsTheSessionToTheFileOrMakesIt() throws Exception {
		run("join Steve", "join Alex");
		File steve = file("Steve");
		File alex = file("Alex");
		store(steve, 100);
		moveBack("Steve", 60);
		moveBack("Alex", 30);
		run("quit Steve", "quit Alex");
		// 100 stored plus the 60-second session gives 160, and Alex had no file, so his starts at
		// 30.
		assertAbout(160, time(steve));
		assertAbout(30, time(alex));
		assertTrue(((main) server.plugin).playtimes.isEmpty());
	}

	@Test
	void playtimeShowsTheTotalAndRestartsTheSession() throws Exception {
		run("join Steve");
		File steve = file("Steve");
		store(steve, 90000);
		moveBack("Steve", 61);
		run("Steve /playtime");
		// 90000 + 61 = 90061 s, which is 1 day (86400), 1 hour (3600), 1 minute and 1 second, or 2
		// seconds if a tick passes.
		assertTrue(output().matches("\\[Steve\\] §a\\[MCPlaytime\\]§r §fSteve§f has a playtime of "
				+ "1 days, 1 hours, 1 minutes and [12] seconds\\.\\R"), output());
		UnixOperatingSystemMXBean system = (UnixOperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
		long open = system.getOpenFileDescriptorCount();
		for (int i = 0; i < 20; i++) {
			run("Steve /playtime");
		}
		// Each call reads the data file, so twenty leaked handles would raise the count by 20.
		assertTrue(system.getOpenFileDescriptorCount() < open + 20, "the data file is left open");
		long shown = time(steve);
		run("quit Steve");
		// Each /playtime has already stored the total and restarted the session, so quitting adds
		// almost nothing.
		assertAbout(shown, time(steve));
	}

	@Test
	void playtimeOfAnotherPlayerOrNone() throws Exception {
		run("join Steve", "join Alex");
		store(file("Alex"), 3600);
		// The whole output must match Steve's two lines, so the console-sent commands must print
		// nothing.
		run("Steve /playtime Alex", "Steve /playtime Nobody", "/playtime", "/playtime Alex");
		assertTrue(output().matches("\\[Steve\\] §a\\[MCPlaytime\\]§r §fAlex§f has a playtime of "
				+ "0 days, 1 hours, 0 minutes and [012] seconds\\.\\R"
				+ "\\[Steve\\] §a\\[MCPlaytime\\]§r  The player you tried to look up does not exist\\.\\R"), output());
	}

	@Test
	void reloadAndStopSaveTheOnlineSessions() throws Exception {
		run("join Steve");
		File steve = file("Steve");
		moveBack("Steve", 60);
		run("reload");
		// Reload's onDisable saves the 60 seconds, and re-enabling must track Steve again for
		// moveBack to find him.
		assertAbout(60, time(steve));
		moveBack("Steve", 30);
		run("stop");
		// 60 saved at reload plus 30 since then makes 90.
		assertAbout(90, time(steve));
	}
}
