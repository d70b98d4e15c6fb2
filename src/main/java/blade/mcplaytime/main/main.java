/*
 * Tracks how many seconds each player spends online in a Bukkit server plugin, keeping one running
 * total per player in a JSON file named by UUID under the data folder's data directory. Joining,
 * or being online when the plugin enables, adds a Playtime session to the shared playtimes list
 * with a join time in epoch seconds. Quitting or disabling stamps a leave time, and setPlayTime
 * adds leave minus join to the stored "time". The /playtime command saves the running session,
 * reads back the new total and restarts the session's join time, so no second is counted twice.
 */
package blade.mcplaytime.main;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class main extends JavaPlugin implements Listener {
	public final Logger logger = Logger.getLogger("Minecraft");
	FileConfiguration config = this.getConfig();
	PluginManager pm = this.getServer().getPluginManager();

	@Override
	public void onDisable() {
		PluginDescriptionFile pdfFile = this.getDescription();
		logger.info(pdfFile.getName() + " has been disabled!");

		for (Player p : this.getServer().getOnlinePlayers()) {

			// Stamps the leave time in seconds, because setPlayTime takes leave minus join from
			// the matching entry.
			for (Playtime ptime : playtimes) {
				
				if (ptime.getuuid().equalsIgnoreCase(p.getUniqueId().toString())) {
					ptime.setleaveTime(new Date().getTime() / 1000);
				}
			}
			
			this.setPlayTime(p);
		}

	}

	@Override
	public void onEnable() {
		PluginDescriptionFile pdfFile = this.getDescription();
		logger.info(
				pdfFile.getName() + " version " + pdfFile.getVersion() + " has been enabled!");

		// Register events
		pm.registerEvents(this, this);

		// Run first time load stuff
		this.handleFirstLoad();

		// Setup the playtimes list for online players
		for (Player p : this.getServer().getOnlinePlayers()) {
			// Players already online when the plugin enables get a session starting now, so any
			// earlier time in their current visit is not counted.
			Playtime ptime = new Playtime();
			ptime.setuuid(p.getUniqueId().toString());
			ptime.setjoinTime(new Date().getTime() / 1000);
			playtimes.add(ptime);
		}

	}

	private void handleFirstLoad() {
		this.handleConfig();

		final File filePathSettings = new File(
				this.getDataFolder().getAbsolutePath() + "/");
		try {
			// The data folder is created before its data subdirectory because mkdir makes only the
			// last directory; it returns false when the directory already exists, and that result
			// is ignored.
			if (filePathSettings.mkdir()) {
				// Do nothing...
			}
		} catch (Exception e) {

		}

		final File filePathData = new File(
				this.getDataFolder().getAbsolutePath() + "/data/");
		try {
			if (filePathData.mkdir()) {
				// Do nothing...
			}
		} catch (Exception e) {

		}

	}

	private void handleConfig() {

		// Default Text and Player Color //

		// Default Prefix
		this.config.addDefault("prefix", "&a[MCPlaytime]&r");

		// Default Name Color
		this.config.addDefault("Player Color", "&f");

		// Default Text Color
		this.config.addDefault("Text Color", "&f");

		// Writes missing default keys out through saveConfig while keeping any values already in
		// the file.
		this.config.options().copyDefaults(true);

		this.saveConfig();
	}

	/**
	 * Holds the sessions of online players, matched by UUID string: joins add entries and quits
	 * remove them.
	 */
	ArrayList<Playtime> playtimes = new ArrayList<>();
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		
		if (cmd.getName().equalsIgnoreCase("playtime")) { // If the player typed /playtime
			// With no argument the sender sees their own time; a console sender gets no reply. The
			// method returns true in every case.
			if (args.length < 1) {
				
				// Make sure the sender is not console
				if (sender instanceof Player) {
					this.showPlayTime((Player)sender, (Player)sender);
				}

			} 
			else if (sender instanceof Player) {
				
				// Make sure the player actually exists
				if (this.getServer().getPlayer(args[0]) instanceof Player) 
				{
					this.showPlayTime((Player)sender, this.getServer().getPlayer(args[0]));
				}
				else
				{
					this.sendMessage((Player)sender, " The player you tried to look up does not exist.");
				}

			}

		}
		
		return true;
	}
	
	private void showPlayTime(Player playerSender, Player target){
		
		// Reading the time also saves the session so far to the file and restarts its join time.
		long playtime = getPlayTime(target);
		
		this.sendMessage(playerSender, 
				ChatColor.translateAlternateColorCodes('&', this.config.getString("Player Color")) + target.getName() + ChatColor.translateAlternateColorCodes('&', this.config.getString("Text Color")) + " has a playtime of " + this.convertPlaytime(playtime));	
	}

	private void setPlayTime(Player player) {
		try {

			// Make sure the file exists.
			this.createJsonFile(player);

			// Get the difference between left and join
			long currentPlayTime = 0;

			// With no matching entry the session adds 0; with several, the last one wins.
			for (Playtime p : playtimes) {
				if (p.getuuid().equalsIgnoreCase(player.getUniqueId().toString())) {
					currentPlayTime = p.getleaveTime() - p.getjoinTime();
				}
			}

			JSONObject obj = getFile(player);

			// Get the time from file as long.
			long fileTime = (long) obj.get("time");

			// Calculate the new time
			long totalTime = currentPlayTime + fileTime;

			// Create the json object
			JSONObject newObj = new JSONObject();
			newObj.put("uuid", player.getUniqueId().toString());
			newObj.put("time", totalTime);

			// write the file
			try (FileWriter file = new FileWriter(
					this.getDataFolder().getAbsolutePath() + "/data/" + player.getUniqueId().toString() + ".json")) {
				
				file.write(newObj.toJSONString());
				file.flush();

			} catch (IOException e) {
				logger.info(e.getMessage());
			}
		} finally {

		}
	}

	private JSONObject getFile(Player player) {
		// JSON parser object to parse read file
		JSONParser jsonParser = new JSONParser();
		JSONObject obj = null;
		try (FileReader reader = new FileReader(this.getDataFolder().getAbsolutePath() + "/data/" + player.getUniqueId().toString() + ".json")) {

			obj = (JSONObject) jsonParser.parse(reader);
		} catch (FileNotFoundException e) {
			logger.info(e.getMessage());

		} catch (IOException e) {
			logger.info(e.getMessage());

		} catch (ParseException e) {
			logger.info(e.getMessage());

		}
		return obj;
	}

	/**
	 * The order matters: stamp leave, save, re-read, then reset join. Example: join 1000, query at
	 * 1300, stored 500 → returns 800, join becomes 1300, and a quit at 1400 adds only 100.
	 */
	private long getPlayTime(Player player) {
		
		for (Playtime p : playtimes) {
			if (p.getuuid().equalsIgnoreCase(player.getUniqueId().toString())) {
				
				// Use the current time as the leave time so the session so far gets saved
				p.setleaveTime(new Date().getTime() / 1000);
			}
		}
		
		// Add the current time to the playtime
		this.setPlayTime(player);

		// Get updated file
		JSONObject obj = this.getFile(player);
		
		for (Playtime p : playtimes) {
			if (p.getuuid().equalsIgnoreCase(player.getUniqueId().toString())) {
				
				// Reset the join time since the player hasn't left yet!!!
				p.setjoinTime(new Date().getTime() / 1000);
			}
		}

		// Return the long time.
		return (long) obj.get("time");
	}
	
	/**
	 * Each unit is the remainder after the larger ones. Example: 90061 gives 1 day, 25−24=1 hour,
	 * 1501−1440−60=1 minute, 90061−1501·60=1 second.
	 */
	private String convertPlaytime(long seconds) {
		
		long day = TimeUnit.SECONDS.toDays(seconds);
        long hours = TimeUnit.SECONDS.toHours(seconds) -
                     TimeUnit.DAYS.toHours(day);
        long minute = TimeUnit.SECONDS.toMinutes(seconds) - 
                      TimeUnit.DAYS.toMinutes(day) -
                      TimeUnit.HOURS.toMinutes(hours);
        long second = TimeUnit.SECONDS.toSeconds(seconds) - 
                      TimeUnit.MINUTES.toSeconds(TimeUnit.SECONDS.toMinutes(seconds));

        StringBuilder sb = new StringBuilder();
        sb.append(day + " days, ");
        sb.append(hours + " hours, ");
        sb.append(minute + " minutes and ");
        sb.append(second + " seconds.");

        return (sb.toString());
	}

	@EventHandler
	private void onPlayerJoin(PlayerJoinEvent e) {
		// An entry is added without checking for an existing one with the same UUID.
		Playtime ptime = new Playtime();
		ptime.setuuid(e.getPlayer().getUniqueId().toString());
		ptime.setjoinTime(new Date().getTime() / 1000);
		playtimes.add(ptime);
	}

	@EventHandler
	private void onPlayerLeave(PlayerQuitEvent e) {
		for (Playtime p : playtimes) {
			if (p.getuuid().equalsIgnoreCase(e.getPlayer().getUniqueId().toString())) {
				p.setleaveTime(new Date().getTime() / 1000);
			}
		}
		// Must run before the entry is removed, since setPlayTime looks it up in the list.
		this.setPlayTime(e.getPlayer());
		this.removeEntryFromList(e.getPlayer());
	}

	private void removeEntryFromList(Player player) {
		if (playtimes.isEmpty()) {
			return;
		}

		Iterator<Playtime> it = playtimes.iterator();

		while (it.hasNext()) {
			Playtime p = it.next();
			if (p.getuuid().equalsIgnoreCase(player.getUniqueId().toString())) {
				// Removing through the iterator avoids a ConcurrentModificationException and drops
				// every entry for this UUID.
				it.remove();
			}
		}

	}

	private boolean createJsonFile(Player player) {
		try {
			// Check if the file exists...

			File f = new File(this.getDataFolder().getAbsolutePath() + "/data/" + player.getUniqueId().toString() + ".json");
			// A new file starts at time 0 so setPlayTime always has a total to add to; the method
			// returns true only when the file was missing.
			if (!f.exists()) {
							
				JSONObject obj = new JSONObject();
				obj.put("uuid", player.getUniqueId().toString());
				obj.put("time", 0);
				
				try (FileWriter file = new FileWriter(
						this.getDataFolder().getAbsolutePath() + "/data/" + player.getUniqueId().toString() + ".json")) {

					file.write(obj.toJSONString());
					file.flush();

				} catch (IOException e) {
					logger.info(e.getMessage());
				} 

				return true;
			} else {
				return false;

			}
		} finally {

		}

	}
	
	private void sendMessage(Player player, String message){
		// The configured prefix has its & colour codes translated, then a space separates it from
		// the message.
		player.sendMessage(ChatColor.translateAlternateColorCodes('&', this.config.getString("prefix")) + " " + message);	
	}
	
	private void broadcastMessage(String message){
		// Uses the same prefix format as sendMessage but sends to every player on the server.
		this.getServer().broadcastMessage(ChatColor.translateAlternateColorCodes('&', this.config.getString("prefix")) + " " + message);	
	}

}
