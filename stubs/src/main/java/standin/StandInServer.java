// Stand-in for a Minecraft server: loads the plug-in that plugin.yml names, routes console lines,
// commands and deaths to it, and runs its scheduled tasks on a main loop of 20 ticks a second.
package standin;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager, BukkitScheduler, ConsoleCommandSender {
	private record Task(long due, Runnable task) {
	}

	private final PrintStream out;
	private final JavaPlugin plugin;
	private final Map<String, Map<String, Object>> commands;
	private final Map<String, StandInPlayer> players = new HashMap<>();
	private final Map<String, String> bans = new HashMap<>();
	private final List<Listener> listeners = new ArrayList<>();
	private final List<Task> tasks = new ArrayList<>();
	private long currentTick;
	private int taskIds;

	@SuppressWarnings("unchecked")
	public StandInServer(File pluginsFolder, PrintStream out) throws Exception {
		this.out = out;
		Bukkit.setServer(this);
		Map<String, Object> description;
		try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
			description = new Yaml().load(in);
		}
		commands = (Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of());
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, new File(pluginsFolder, (String) description.get("name")));
		plugin.onEnable();
	}

	public static void main(String[] args) throws Exception {
		StandInServer server = new StandInServer(new File("plugins"), System.out);
		BlockingQueue<String> lines = new LinkedBlockingQueue<>();
		Thread console = new Thread(() -> {
			Scanner in = new Scanner(System.in);
			while (in.hasNextLine()) {
				lines.add(in.nextLine());
			}
			lines.add("stop");
		});
		console.setDaemon(true);
		console.start();
		while (true) {
			for (String line = lines.poll(); line != null; line = lines.poll()) {
				if (!server.line(line)) {
					System.exit(0);
				}
			}
			server.tick();
			Thread.sleep(50);
		}
	}

	/** Runs one console line (see README); false once the server has stopped. */
	public boolean line(String line) {
		String[] words = line.trim().split(" +");
		try {
			switch (words[0]) {
			case "stop":
				plugin.onDisable();
				return false;
			case "op":
				player(words[1]).op = true;
				break;
			case "nick":
				player(words[1]).displayName = words[2];
				break;
			case "kill":
				kill(player(words[1]), words.length > 2 ? player(words[2]) : null);
				break;
			default:
				if (words.length > 1 && words[1].startsWith("/")) {
					dispatchCommand(player(words[0]), line.substring(line.indexOf('/') + 1));
				} else {
					dispatchCommand(this, line);
				}
			}
		} catch (RuntimeException e) {
			out.println("error: " + e);
		}
		return true;
	}

	/** Runs the tasks due at this tick, then moves on to the next. */
	public void tick() {
		List<Task> due = new ArrayList<>();
		tasks.removeIf(task -> task.due() <= currentTick && due.add(task));
		due.forEach(task -> task.task().run());
		currentTick++;
	}

	private StandInPlayer player(String name) {
		if (bans.containsKey(name)) {
			throw new IllegalArgumentException(name + " is banned: " + bans.get(name));
		}
		return players.computeIfAbsent(name, StandInPlayer::new);
	}

	private void kill(StandInPlayer victim, StandInPlayer killer) {
		victim.killer = killer;
		PlayerDeathEvent event = new PlayerDeathEvent(victim, victim.getName() + (killer == null ? " died" : " was slain by " + killer.getName()));
		for (Listener listener : listeners) {
			for (Method method : listener.getClass().getMethods()) {
				// Only public methods are found here, while Bukkit also registers non-public
				// @EventHandler methods.
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
					try {
						method.invoke(listener, event);
					} catch (ReflectiveOperationException e) {
						// A handler's exception is rethrown here and ends the console line with an
						// error, whereas Bukkit logs it and goes on with the other listeners.
						throw new IllegalStateException(e.getCause());
					}
				}
			}
		}
		if (event.getDeathMessage() != null) {
			broadcastMessage(event.getDeathMessage());
		}
	}

	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.trim().split(" +");
		String[] args = Arrays.copyOfRange(words, 1, words.length);
		// A permission given for the command in plugin.yml is not checked here, unlike Bukkit,
		// which refuses the command before onCommand runs.
		if (commands.containsKey(words[0])) {
			if (!plugin.onCommand(sender, new Command(words[0]), words[0], args)) {
				sender.sendMessage(String.valueOf(commands.get(words[0]).get("usage")).replace("<command>", words[0]));
			}
			return true;
		}
		if (words[0].equals("ban") && args.length > 0 && sender.hasPermission("minecraft.command.ban")) {
			String reason = String.join(" ", Arrays.copyOfRange(args, 1, args.length));
			players.remove(args[0]);
			bans.put(args[0], reason);
			out.println("Banned " + args[0] + ": " + reason);
			return true;
		}
		sender.sendMessage("Unknown command. Type \"/help\" for help.");
		return false;
	}

	public int broadcastMessage(String message) {
		out.println("broadcast: " + plain(message));
		return players.size();
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		listeners.add(listener);
	}

	public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
		tasks.add(new Task(currentTick + delay, task));
		return ++taskIds;
	}

	public PluginManager getPluginManager() {
		return this;
	}

	public BukkitScheduler getScheduler() {
		return this;
	}

	public ConsoleCommandSender getConsoleSender() {
		return this;
	}

	public void sendMessage(String message) {
		out.println("to CONSOLE: " + plain(message));
	}

	public String getName() {
		return "CONSOLE";
	}

	public boolean hasPermission(String permission) {
		return true;
	}

	private static String plain(String message) {
		return message.replaceAll("\u00a7.", "");
	}

	/** A player joins on first mention. Ops hold every permission, other players none. */
	private class StandInPlayer implements Player {
		private final String name;
		private String displayName;
		private boolean op;
		private Player killer;

		StandInPlayer(String name) {
			this.name = name;
			displayName = name;
		}

		public void sendMessage(String message) {
			out.println("to " + name + ": " + plain(message));
		}

		public String getName() {
			return name;
		}

		public String getDisplayName() {
			return displayName;
		}

		public boolean hasPermission(String permission) {
			// Non-op players hold no permission here, whereas in Bukkit they still hold every
			// permission whose default is true.
			return op;
		}

		public Player getKiller() {
			return killer;
		}
	}
}
