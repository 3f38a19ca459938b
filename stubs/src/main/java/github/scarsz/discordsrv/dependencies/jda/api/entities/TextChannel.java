// Stand-in for DiscordSRV's JDA text channel.
package github.scarsz.discordsrv.dependencies.jda.api.entities;

import github.scarsz.discordsrv.dependencies.jda.api.requests.restaction.MessageAction;

public class TextChannel {

	private final String id;

	public TextChannel(String id) { this.id = id; }

	/**
	 * Empty text passes here; JDA throws IllegalArgumentException.
	 */
	public MessageAction sendMessage(CharSequence text) { return new MessageAction(id, text); }

	public MessageAction sendMessage(MessageEmbed embed) { return new MessageAction(id, embed); }

}
