// Stand-in for Bukkit's reader of the commands of a plugin.yml.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class PluginCommandYamlParser {

	public static List<Command> parse(Plugin plugin) {
		List<Command> commands = new ArrayList<>();
		plugin.getDescription().getCommands().forEach((name, details) -> commands.add(new PluginCommand(name, plugin, (String) details.get("usage"))));
		return commands;
	}

}
