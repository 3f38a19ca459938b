// Stand-in for DiscordSRV's JDA embed: its parts as text.
package github.scarsz.discordsrv.dependencies.jda.api.entities;

public class MessageEmbed {

	private final String text;

	public MessageEmbed(String text) { this.text = text; }

	public String toString() { return text; }

}
