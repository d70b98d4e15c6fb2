// Stand-in for the Minecraft server, not the real one: it loads the plug-in that plugin.yml names
// and reads console lines: join NAME, quit NAME, [NAME] /command [args], reload and stop.
package org.bukkit;

import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {

	/** The server whose plug-in is being created; JavaPlugin takes it from here. */
	public static Server loading;

	public final File folder;
	public final PluginDescriptionFile description = new PluginDescriptionFile(
			Server.class.getResourceAsStream("/plugin.yml"));
	public JavaPlugin plugin;
	private final PrintStream console;
	private final Map<String, Player> players = new LinkedHashMap<>();
	private PluginManager pluginManager;

	/** Loads and enables the plug-in, with data under folder/plugins/NAME/. */
	public Server(File folder, PrintStream console) {
		this.folder = folder;
		this.console = console;
		enable();
	}

	public static void main(String[] args) {
		Server server = new Server(new File("."), System.out);
		Scanner in = new Scanner(System.in);
		while (in.hasNextLine()) {
			if (!server.handle(in.nextLine())) {
				return;
			}
		}
		server.handle("stop");
	}

	private void enable() {
		loading = this;
		pluginManager = new PluginManager();
		try {
			plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		plugin.onEnable();
	}

	/** Runs one console line; false after stop. */
	public boolean handle(String line) {
		String[] words = line.trim().split(" +");
		switch (words[0]) {
		case "join":
			Player player = new Player(words[1], console);
			players.put(words[1].toLowerCase(), player);
			pluginManager.callEvent(new PlayerJoinEvent(player));
			return true;
		case "quit":
			pluginManager.callEvent(new PlayerQuitEvent(players.remove(words[1].toLowerCase())));
			return true;
		case "reload":
			plugin.onDisable();
			enable();
			return true;
		case "stop":
			plugin.onDisable();
			return false;
		}
		// A command typed by the console, or by the player named first.
		int at = words[0].startsWith("/") ? 0 : 1;
		CommandSender sender = at == 0 ? console::println : getPlayer(words[0]);
		String label = at < words.length && words[at].startsWith("/") ? words[at].substring(1) : "";
		if (description.getCommands().containsKey(label)) {
			plugin.onCommand(sender, new Command(label), label, Arrays.copyOfRange(words, at + 1, words.length));
		} else {
			console.println("Unknown command");
		}
		return true;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public Collection<Player> getOnlinePlayers() {
		return players.values();
	}

	/** The online player of that name, case ignored, or null. */
	public Player getPlayer(String name) {
		return players.get(name.toLowerCase());
	}

	public void broadcastMessage(String message) {
		console.println(message);
	}
}
