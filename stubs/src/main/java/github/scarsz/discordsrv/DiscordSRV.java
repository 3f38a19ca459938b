// Stand-in for the DiscordSRV plug-in: maps a game channel name to the channel that Channels.<name> in its config.yml names.
package github.scarsz.discordsrv;

import github.scarsz.discordsrv.dependencies.jda.api.entities.TextChannel;

import org.bukkit.plugin.java.JavaPlugin;

public class DiscordSRV extends JavaPlugin {

	private static DiscordSRV plugin;

	public DiscordSRV() { plugin = this; }

	public static DiscordSRV getPlugin() { return plugin; }

	public TextChannel getDestinationTextChannelForGameChannelName(String name) {
		String id = getConfig().getString("Channels." + name);
		return id == null ? null : new TextChannel(id);
	}

}
