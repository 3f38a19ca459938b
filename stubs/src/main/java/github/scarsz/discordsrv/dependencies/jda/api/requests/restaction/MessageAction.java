// Stand-in for DiscordSRV's JDA message request: Discord can't be reached, so queue() posts to the server console.
package github.scarsz.discordsrv.dependencies.jda.api.requests.restaction;

import org.bukkit.Bukkit;

public class MessageAction {

	private final String channelId;
	private final Object content;

	public MessageAction(String channelId, Object content) {
		this.channelId = channelId;
		this.content = content;
	}

	public void queue() { Bukkit.getServer().getConsoleSender().sendMessage("[Discord #" + channelId + "]\n" + content); }

}
