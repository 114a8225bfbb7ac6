/*
 * Reacts to player deaths caused by another player by taking one of the victim's two lives or
 * eliminating them. Only victims present in the plugin's zweiLeben map are affected. A first kill
 * moves them from zweiLeben to einLeben and saves. A later kill, with einLeben still true, clears
 * it, saves, bans the player through the console and broadcasts it.
 */
package landelin;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;

public class VaroNachricht implements Listener {

	public VaroNachricht(VaroPlugin varoPlugin) {
		varoPlugin.getServer().getPluginManager().registerEvents(this, varoPlugin);
		
	}
	
	@EventHandler
	public void onPlayerTot(PlayerDeathEvent ev) {
		Player killed = ev.getEntity();
		// getKiller is null for deaths not caused by a player, and the outer check leaves such
		// deaths untouched, including their default message.
		Player killer = ev.getEntity().getKiller();
		if (killer != null) { if (VaroPlugin.plugin.zweiLeben.containsKey(killed.getName())) {
			ev.setDeathMessage(ChatColor.AQUA + "[" + ChatColor.GREEN + "Varo" + ChatColor.AQUA + "] " + ChatColor.RED + ev.getEntity().getDisplayName() + " wurde von " + killer.getName() + " getötet!");
			if (VaroPlugin.plugin.zweiLeben.get(killed.getName()) == true) {
				VaroPlugin.plugin.getServer().broadcastMessage(ChatColor.AQUA + "[" + ChatColor.GREEN + "Varo" + ChatColor.AQUA + "] " + ev.getEntity().getDisplayName() + " hat ein Leben weniger!");
				// The file is reloaded before the maps change, then inConfigSpeichern writes both
				// maps over it and saves.
				VaroPlugin.plugin.reloadConfig();
				VaroPlugin.plugin.zweiLeben.put(killed.getName(), false);
				VaroPlugin.plugin.einLeben.put(killed.getName(), true);
				VaroPlugin.plugin.inConfigSpeichern();

			} else {
				if(VaroPlugin.plugin.einLeben.get(killed.getName()) == true){
					VaroPlugin.plugin.reloadConfig();
					VaroPlugin.plugin.einLeben.put(killed.getName(), false);
					VaroPlugin.plugin.saveConfig();
					VaroPlugin.plugin.inConfigSpeichern();
					// Issued as the console sender so the ban does not depend on any player's
					// permissions.
					VaroPlugin.plugin.getServer().dispatchCommand(VaroPlugin.plugin.getServer().getConsoleSender(), "ban " + killed.getName() + " Du bist raus!");
					Bukkit.broadcastMessage(ChatColor.AQUA + "[" + ChatColor.GREEN + "Varo" + ChatColor.AQUA + "] " + ChatColor.GOLD + "Der Spieler " + killed.getDisplayName() + " ist raus!");
				}
			}
		}
	} }

}
