// Stand-in for DiscordSRV's JDA embed builder: keeps each part that is set, as a printable line.
package github.scarsz.discordsrv.dependencies.jda.api;

import github.scarsz.discordsrv.dependencies.jda.api.entities.MessageEmbed;

import java.awt.Color;
import java.time.temporal.TemporalAccessor;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EmbedBuilder {

	private final Map<String, Object> parts = new LinkedHashMap<>();
	private final List<String> fields = new ArrayList<>();

	private EmbedBuilder set(String part, Object value) {
		parts.put(part, value);
		return this;
	}

	public EmbedBuilder setTitle(String title) { return set("Title", title); }

	/**
	 * A null colour throws NullPointerException here, unlike JDA, which takes null as no colour.
	 */
	public EmbedBuilder setColor(Color color) { return set("Colour", color.getRed() + "," + color.getGreen() + "," + color.getBlue()); }

	public EmbedBuilder setFooter(String text, String iconUrl) { return set("Footer", text).set("Footer icon", iconUrl); }

	public EmbedBuilder setImage(String url) { return set("Image", url); }

	public EmbedBuilder setThumbnail(String url) { return set("Thumbnail", url); }

	public EmbedBuilder setTimestamp(TemporalAccessor timestamp) { return set("Timestamp", timestamp); }

	public EmbedBuilder addField(String name, String value, boolean inline) {
		fields.add("Field" + (inline ? " (inline): " : ": ") + name + " = " + value);
		return this;
	}

	public EmbedBuilder addBlankField(boolean inline) {
		fields.add("Blank field" + (inline ? " (inline)" : ""));
		return this;
	}

	/**
	 * An embed with no parts builds here as empty text, while JDA's build throws
	 * IllegalStateException for an empty embed.
	 */
	public MessageEmbed build() {
		StringBuilder text = new StringBuilder();
		parts.forEach((part, value) -> text.append(part).append(": ").append(value).append('\n'));
		fields.forEach(field -> text.append(field).append('\n'));
		return new MessageEmbed(text.toString().trim());
	}

}
