/*
 * Keeps each registered player's remaining lives in two name-keyed maps, stores them in the plugin
 * config under 2Leben.<name> and 1Leben.<name>, and serves the /varo command. On enable it creates
 * the death listener, fills the maps from the config and publishes itself through the static
 * plugin field, which the listener uses to reach the maps and inConfigSpeichern. Registration and
 * deaths change the maps and then write them to the config, while the stats subcommand reads the
 * config rather than the maps. The start subcommand only schedules a broadcast countdown.
 */
package landelin;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class VaroPlugin extends JavaPlugin {
		/**
		 * True while the player still has both lives; register sets it and the listener flips it
		 * to false on the first kill by a player.
		 */
		HashMap <String, Boolean> zweiLeben = new HashMap <String, Boolean>();
		/**
		 * Read together with zweiLeben: true/false means two lives, false/true means one life, and
		 * false/false means the player has been eliminated.
		 */
		HashMap <String, Boolean> einLeben = new HashMap <String, Boolean>();
		
	public static VaroPlugin plugin;
	public void onEnable() {
		// The listener is registered before the maps are loaded and before plugin is set; it reads
		// plugin only when a death event fires.
		new VaroNachricht(this);
		configLaden();
		plugin = this;
	}
	
	public void onDisable() {
		// Writes both maps into the config and saves, like inConfigSpeichern but without the
		// reload afterwards.
		for (Map.Entry<String, Boolean> zweiLeben : this.zweiLeben.entrySet()) {
            getConfig().set("2Leben." + zweiLeben.getKey(), zweiLeben.getValue());
        }
		for (Map.Entry<String, Boolean> einLeben : this.einLeben.entrySet()) {
            getConfig().set("1Leben." + einLeben.getKey(), einLeben.getValue());
        }
        saveConfig();
	}
	
	/**
	 * Loads the file, refills both maps from its 2Leben and 1Leben entries and writes the header.
	 */
	private void configLaden() {
		reloadConfig();
		// getKeys(true) returns nested paths as well as section names, so an entry appears as
		// 2Leben.Alex and substring(7) strips the seven-character prefix to give Alex; the bare
		// section key 2Leben has no dot and is skipped.
		for (String pfad : getConfig().getKeys(true)) {
			if (pfad.startsWith("2Leben.")) zweiLeben.put(pfad.substring(7), getConfig().getBoolean(pfad));
			if (pfad.startsWith("1Leben.")) einLeben.put(pfad.substring(7), getConfig().getBoolean(pfad));
		}
		getConfig().options().header("VaroPlugin - Config.yml > Be careful when changing things!");
		saveConfig();
		
		getConfig().options().copyDefaults(true);
	}
	
	/**
	 * Returns false when the command is not varo or no branch below handles the arguments, such as
	 * an unknown subcommand, a missing permission or register without exactly one name, and Bukkit
	 * then shows the command's usage text.
	 */
	public boolean onCommand(CommandSender p, Command command, String label, String[] args) {
		
		if(command.getName().equalsIgnoreCase("varo"))
    	{
			if(args.length == 0){
				p.sendMessage(ChatColor.AQUA + "[" + ChatColor.GREEN + "Varo" + ChatColor.AQUA + "] " + ChatColor.RED + "Type " + ChatColor.AQUA + "/varo help" + ChatColor.RED + "!");
				return true;
			}
			// The permission is part of the same condition, so a sender without it falls through
			// the remaining checks to return false instead of getting a permission message.
			if(args[0].equalsIgnoreCase("help") && p.hasPermission("varo.help")) {
				p.sendMessage(ChatColor.AQUA + "[" + ChatColor.GREEN + "Varo" + ChatColor.AQUA + "] " + ChatColor.BLUE + "Varo Hilfe");
				p.sendMessage(ChatColor.GOLD + "   Commands:");
				p.sendMessage(ChatColor.AQUA + "      /varo register <player>");
				p.sendMessage(ChatColor.AQUA + "      /varo stats [player]");
				p.sendMessage(ChatColor.AQUA + "      /varo start");
				p.sendMessage(ChatColor.AQUA + "[" + ChatColor.GREEN + "Varo" + ChatColor.AQUA + "]");
				return true;
			}
			if(args[0].equalsIgnoreCase("stats") && p.hasPermission("varo.stats")) {
				String targetplayer;
				if(args.length == 2){
					// The file is reloaded so the answer reflects what was last saved. getBoolean
					// yields false for a name with no entry, which ends in the
					// out-or-not-participating message. For example, a player killed once has
					// 2Leben false and 1Leben true and is shown with 1 life.
					reloadConfig();
					targetplayer = args[1];
					p.sendMessage(ChatColor.AQUA + "[" + ChatColor.GREEN + "Varo" + ChatColor.AQUA + "] " + ChatColor.GREEN + "Zeige Statistiken von " + ChatColor.GOLD + targetplayer + ":");
					if(getConfig().getBoolean("2Leben." + targetplayer)){
						p.sendMessage(ChatColor.AQUA + "[" + ChatColor.GREEN + "Varo" + ChatColor.AQUA + "] " + ChatColor.GREEN + "Leben von " + ChatColor.GOLD + targetplayer + ChatColor.GREEN + ": " + ChatColor.RED + ChatColor.BOLD + "2.");
					} else {		
						if(getConfig().getBoolean("1Leben." + targetplayer)){
							p.sendMessage(ChatColor.AQUA + "[" + ChatColor.GREEN + "Varo" + ChatColor.AQUA + "] " + ChatColor.GREEN + "Leben von " + ChatColor.GOLD + targetplayer + ChatColor.GREEN + ": " + ChatColor.RED + ChatColor.BOLD + "1.");
						} else {
							p.sendMessage(ChatColor.AQUA + "[" + ChatColor.GREEN + "Varo" + ChatColor.AQUA + "] " + ChatColor.GREEN + "Der Spieler " + ChatColor.GOLD + targetplayer + ChatColor.GREEN + " ist entweder raus oder hat nicht am Varo Event teilgenommen!");
						}
					}
				} else { 
					// Without a name, the sender's name is the key, and the config is not
					// reloaded first.
					targetplayer = p.getName();
						p.sendMessage(ChatColor.AQUA + "[" + ChatColor.GREEN + "Varo" + ChatColor.AQUA + "] " + ChatColor.GREEN + "Zeige Statistiken von " + ChatColor.GOLD + targetplayer + ":");
						if(getConfig().getBoolean("2Leben." + targetplayer)){
							p.sendMessage(ChatColor.AQUA + "[" + ChatColor.GREEN + "Varo" + ChatColor.AQUA + "] " + ChatColor.GREEN + "Leben von " + ChatColor.GOLD + targetplayer + ChatColor.GREEN + ": " + ChatColor.RED + ChatColor.BOLD + "2.");
						} else {		
							if(getConfig().getBoolean("1Leben." + targetplayer)){
								p.sendMessage(ChatColor.AQUA + "[" + ChatColor.GREEN + "Varo" + ChatColor.AQUA + "] " + ChatColor.GREEN + "Leben von " + ChatColor.GOLD + targetplayer + ChatColor.GREEN + ": " + ChatColor.RED + ChatColor.BOLD + "1.");
							} else {
								p.sendMessage(ChatColor.AQUA + "[" + ChatColor.GREEN + "Varo" + ChatColor.AQUA + "] " + ChatColor.GREEN + "Der Spieler " + ChatColor.GOLD + targetplayer + ChatColor.GREEN + " ist entweder raus oder hat nicht am Varo Event teilgenommen!");
							}
						}
				}
				return true;
			}
			// Any argument count other than 2 skips this block and ends at return false.
			// Registering an existing name overwrites both entries, giving that player two lives
			// again.
			if(args[0].equalsIgnoreCase("register") && p.hasPermission("varo.register")){
				if(args.length == 2){
					String playername = args[1];
					zweiLeben.put(playername, true);
					einLeben.put(playername, false);
					p.sendMessage(ChatColor.AQUA + "[" + ChatColor.GREEN + "Varo" + ChatColor.AQUA + "] " + ChatColor.GREEN + "Du hast " + ChatColor.AQUA + playername + ChatColor.GREEN + " erfolgreich für das Varo Event registriert!");
					// Saved at once so the stats subcommand, which reads the config, sees the new
					// player.
					inConfigSpeichern();
					return true;
				}
			}
			// Eleven one-shot tasks run on the main thread, 20 ticks apart from 0 to 200. At the
			// server's 20 ticks per second that gives one message per second from 10s down to the
			// start message. Each use schedules a fresh set, and nothing here changes game state.
			if(args[0].equalsIgnoreCase("start") && p.hasPermission("varo.start")){
				Bukkit.getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
			    	public void run() {
			    		Bukkit.broadcastMessage(ChatColor.AQUA + "[" + ChatColor.GREEN + "Varo" + ChatColor.AQUA + "]" + ChatColor.RED + " Das Varo Event startet in 10s!");
			        }
				}, 0L); 
				Bukkit.getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
			    	public void run() {
			    		Bukkit.broadcastMessage(ChatColor.AQUA + "[" + ChatColor.GREEN + "Varo" + ChatColor.AQUA + "]" + ChatColor.RED + " Das Varo Event startet in 9s!");
			        }
				}, 20L); 
				Bukkit.getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
			    	public void run() {
			    		Bukkit.broadcastMessage(ChatColor.AQUA + "[" + ChatColor.GREEN + "Varo" + ChatColor.AQUA + "]" + ChatColor.RED + " Das Varo Event startet in 8s!");
			        }
				}, 40L); 
				Bukkit.getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
			    	public void run() {
			    		Bukkit.broadcastMessage(ChatColor.AQUA + "[" + ChatColor.GREEN + "Varo" + ChatColor.AQUA + "]" + ChatColor.RED + " Das Varo Event startet in 7s!");
			        }
				}, 60L); 
				Bukkit.getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
			    	public void run() {
			    		Bukkit.broadcastMessage(ChatColor.AQUA + "[" + ChatColor.GREEN + "Varo" + ChatColor.AQUA + "]" + ChatColor.RED + " Das Varo Event startet in 6s!");
			        }
				}, 80L); 
				Bukkit.getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
			    	public void run() {
			    		Bukkit.broadcastMessage(ChatColor.AQUA + "[" + ChatColor.GREEN + "Varo" + ChatColor.AQUA + "]" + ChatColor.RED + " Das Varo Event startet in 5s!");
			        }
				}, 100L); 
				Bukkit.getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
			    	public void run() {
			    		Bukkit.broadcastMessage(ChatColor.AQUA + "[" + ChatColor.GREEN + "Varo" + ChatColor.AQUA + "]" + ChatColor.RED + " Das Varo Event startet in 4s!");
			        }
				}, 120L); 
				Bukkit.getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
			    	public void run() {
			    		Bukkit.broadcastMessage(ChatColor.AQUA + "[" + ChatColor.GREEN + "Varo" + ChatColor.AQUA + "]" + ChatColor.RED + " Das Varo Event startet in 3s!");
			        }
				}, 140L); 
				Bukkit.getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
			    	public void run() {
			    		Bukkit.broadcastMessage(ChatColor.AQUA + "[" + ChatColor.GREEN + "Varo" + ChatColor.AQUA + "]" + ChatColor.RED + " Das Varo Event startet in 2s!");
			        }
				}, 160L); 
				Bukkit.getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
			    	public void run() {
			    		Bukkit.broadcastMessage(ChatColor.AQUA + "[" + ChatColor.GREEN + "Varo" + ChatColor.AQUA + "]" + ChatColor.RED + " Das Varo Event startet in 1s!");
			        }
				}, 180L); 
				Bukkit.getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
			    	public void run() {
			    		Bukkit.broadcastMessage(ChatColor.AQUA + "[" + ChatColor.GREEN + "Varo" + ChatColor.AQUA + "]" + ChatColor.RED + " Das Varo Event startet!");
			        }
				}, 200L); 
				return true;
				
			}
    	}
		return false;
	}
	
	/**
	 * Copies every map entry to its config path, saves the file and reloads it, so the in-memory
	 * config matches what is on disk. Entries are only added or overwritten here, never removed.
	 */
	public void inConfigSpeichern(){
		for (Map.Entry<String, Boolean> zweiLeben : this.zweiLeben.entrySet()) {
            getConfig().set("2Leben." + zweiLeben.getKey(), zweiLeben.getValue());
        }
        for (Map.Entry<String, Boolean> einLeben : this.einLeben.entrySet()) {
            getConfig().set("1Leben." + einLeben.getKey(), einLeben.getValue());
        }
        saveConfig();
        reloadConfig();
	}
}
