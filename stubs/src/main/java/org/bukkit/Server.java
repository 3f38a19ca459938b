// Stand-in for the server (the host): loads the jars in plugins/, then runs console lines (see README.md).
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.PluginCommandYamlParser;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

	private final File pluginsFolder;
	private final PrintStream out;
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private final Map<String, OnlinePlayer> players = new HashMap<>();
	private final Sender console = new Sender("CONSOLE");

	public Server(File pluginsFolder, PrintStream out) {
		this.pluginsFolder = pluginsFolder;
		this.out = out;
		Bukkit.server = this;
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("plugins"), System.out);
		File[] jars = server.pluginsFolder.listFiles((folder, name) -> name.endsWith(".jar"));
		Arrays.sort(jars);
		for (File jar : jars) {
			server.load(jar);
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			try {
				server.handle(line);
			} catch (RuntimeException e) {
				e.printStackTrace(System.out);
			}
		}
	}

	/** Loads a plug-in from its jar or classes folder and enables it. */
	public void load(File source) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] {source.toURI().toURL()}, getClass().getClassLoader());
		PluginDescriptionFile description;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new PluginDescriptionFile(new Yaml().load(in));
		}
		JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.init(this, description, new File(pluginsFolder, description.getName()), loader);
		pluginManager.addPlugin(plugin);
		for (Command command : PluginCommandYamlParser.parse(plugin)) {
			commands.put(command.getName(), (PluginCommand) command);
		}
		plugin.setEnabled(true);
	}

	public void handle(String line) {
		String[] words = line.trim().split("\\s+", 2);
		if (words[0].startsWith("/")) {
			dispatch(console, line.trim());
		} else if (words[0].equals("join")) {
			pluginManager.callEvent(new PlayerJoinEvent(player(words[1])));
		} else if (words[0].equals("perm")) {
			String[] grant = words[1].split("\\s+");
			player(grant[0]).permissions.add(grant[1]);
		} else if (words.length > 1 && words[1].startsWith("/")) {
			dispatch(player(words[0]), words[1]);
		} else if (!line.isBlank()) {
			console.sendMessage("Unknown line: " + line);
		}
	}

	private void dispatch(CommandSender sender, String commandLine) {
		String[] words = commandLine.substring(1).split("\\s+");
		// Aliases declared in plugin.yml are never registered here, while Bukkit registers them.
		PluginCommand command = commands.get(words[0].toLowerCase());
		if (command == null) {
			sender.sendMessage("Unknown command.");
		} else {
			command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
		}
	}

	private OnlinePlayer player(String name) {
		// A player exists from first mention and never leaves, so getOnlinePlayers returns every
		// name seen so far, joined or not, unlike Bukkit's connected players.
		return players.computeIfAbsent(name, OnlinePlayer::new);
	}

	public PluginManager getPluginManager() { return pluginManager; }

	public PluginCommand getPluginCommand(String name) { return commands.get(name); }

	public CommandSender getConsoleSender() { return console; }

	public Collection<? extends Player> getOnlinePlayers() { return players.values(); }

	/** The console: it holds every permission and its messages print as plain lines. */
	private class Sender implements CommandSender {

		final String name;
		final Set<String> permissions = new HashSet<>();

		Sender(String name) { this.name = name; }

		public String getName() { return name; }

		/**
		 * Player messages print to the output with a [name] prefix instead of reaching a client.
		 */
		public void sendMessage(String message) { out.println(this == console ? message : "[" + name + "] " + message); }

		/**
		 * A player here holds only the permissions granted by perm lines, with no plugin.yml
		 * defaults, unlike Bukkit.
		 */
		public boolean hasPermission(String permission) { return this == console || permissions.contains(permission); }

	}

	private class OnlinePlayer extends Sender implements Player {

		OnlinePlayer(String name) { super(name); }

	}

}
