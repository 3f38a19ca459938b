/*
 * Handles /report <player> <reason...> from players. It checks the permission and argument count,
 * then enforces a per-player cooldown unless the sender holds the bypass permission, and joins the
 * remaining words into a reason. It then resolves the DiscordSRV channel and sends either an embed
 * built by initEmbed or a plain templated message, and confirms to the reporter. All settings come
 * from the fields cached on ReportSystem.
 */
package fr.zalroto.reportsystem.commands;

import fr.zalroto.reportsystem.ReportSystem;

import github.scarsz.discordsrv.DiscordSRV;
import github.scarsz.discordsrv.dependencies.jda.api.EmbedBuilder;
import github.scarsz.discordsrv.dependencies.jda.api.entities.MessageEmbed;

import java.awt.Color;
import java.time.Instant;
import java.util.HashMap;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ReportCommand implements CommandExecutor{

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		
		ReportSystem rs = ReportSystem.getInstance();
		
		if(sender instanceof Player) {
			
			Player player = (Player) sender;
			
			if(player.hasPermission(rs.reportPerm)) {
				
				// Needs the target name plus at least one reason word.
				if(args.length >= 2) {
					
					HashMap<String, Long> cdReportList = ReportSystem.getInstance().cdReportList;
					
					if(!player.hasPermission(rs.reportBypassCooldownPerm)) {
						
						if(cdReportList.containsKey(player.getName())) {
							
							// Both times are truncated to whole seconds; e.g. a last report at
							// 1,000,000 ms, a 60 s cooldown and now at 1,030,500 ms give
							// (1000+60)-1030 = 30.
							Long secondsLeft = ((cdReportList.get(player.getName())/1000)+rs.reportCooldown) - (System.currentTimeMillis()/1000);
							
							if(secondsLeft>0) {
								
								player.sendMessage(rs.commandOnCooldownMess.replace("%cd%", secondsLeft.toString()));
								return false;
								
							}
							
						}
						
						// Recorded before the channel lookup, so a report that then fails on a
						// missing channel still starts the cooldown.
						cdReportList.put(player.getName(), System.currentTimeMillis());
						
					}
					
					// For args Steve hacking fly the builder holds "Steve hacking fly ", and the
					// two deletes leave "hacking fly".
					StringBuilder sb = new StringBuilder();
					
					for(String arg : args) {
						
						sb.append(arg).append(" ");
						
					}
					
					// Strip the target name and the trailing space, leaving only the reason
					sb.delete(0, args[0].length()+1);
					sb.delete(sb.length()-1, sb.length());
					
					// Stored in the shared field on each call, so a channel name changed through
					// reload applies on the next report.
					ReportSystem.getInstance().reportChannel = DiscordSRV.getPlugin().getDestinationTextChannelForGameChannelName(rs.reportChannelId);
					
					if(rs.reportChannel == null) {
						
						player.sendMessage(rs.errorContactAdminMess);
						ReportSystem.getInstance().getLogger().warning("Channel called "+rs.reportChannelId+" could not be found in the DiscordSRV configuration.");
						ReportSystem.getInstance().getLogger().warning("Please, check your configurations files and reload "+rs.getDescription().getName()+" plugin.");
						return false;
					
					}
					
					if(rs.enableEmbedMessBool) {
						
						// queue sends asynchronously; the player's confirmation does not wait for
						// Discord to accept it.
						rs.reportChannel.sendMessage(this.initEmbed(rs, player, args[0], sb.toString())).queue();
						player.sendMessage(rs.playerReceivedReportMess
								.replace("%player%", args[0])
								.replace("%reason%", sb.toString()));
						return true;
						
					}else {
						
						ReportSystem.getInstance().reportChannel.sendMessage(rs.reportSentOnDiscordMess
								.replace("%sender%", player.getName())
								.replace("%player%", args[0]) 
								.replace("%reason%", sb.toString()))
								.queue();
						player.sendMessage(rs.playerReceivedReportMess
								.replace("%player%", args[0])
								.replace("%reason%", sb.toString()));
						return true;
						
					}
					
				}else {
					
					player.sendMessage(rs.reportHelpMess);
					return false;
					
				}
				
			}else {
				
				player.sendMessage(rs.noPermMess);
				return false;
				
			}
		
		}else {
			
			sender.sendMessage(rs.executeFromPlayer);
			return false;
			
		}
		
	}
	
	private MessageEmbed initEmbed(ReportSystem rs, Player sender, String target, String reason) {
		
		EmbedBuilder eb = new EmbedBuilder();
		// parseInt rejects padded parts such as " 0", and Color rejects values outside 0 to 255.
		String[] rgbColorString = rs.embedColor.split(",");
		eb.setColor(new Color(Integer.parseInt(rgbColorString[0]), Integer.parseInt(rgbColorString[1]), Integer.parseInt(rgbColorString[2])));
		// The footer icon has no "none" check, unlike image, title and thumbnail.
		eb.setFooter(rs.embedFooter, rs.embedImageFooter);
		
		if(!rs.embedImage.equals("none")) eb.setImage(rs.embedImage);
		
		if(!rs.embedTitle.equals("none")) eb.setTitle(rs.embedTitle
				.replace("%sender%", sender.getName())
				.replace("%player%", target)
				.replace("%reason%", reason));
		
		if(!rs.embedThumbnail.equals("none")) eb.setThumbnail(rs.embedThumbnail);
		
		if(rs.enableEmbedTimestamp) eb.setTimestamp(Instant.now());
		
		for(String key : rs.embedContentConfigSection) {
			
			// A type other than TEXT or BLANK adds nothing, while a key with no type yields null
			// and makes the switch throw.
			switch(rs.mainConfig.getString("embedContent." + key + ".type")) {
			
				case "TEXT":
					
					eb.addField(rs.mainConfig.getString("embedContent." + key + ".name")
							.replace("%sender%", sender.getName())
							.replace("%player%", target)
							.replace("%reason%", reason),  
					rs.mainConfig.getString("embedContent." + key + ".value")
							.replace("%sender%", sender.getName())
							.replace("%player%", target)
							.replace("%reason%", reason), 
					rs.mainConfig.getBoolean("embedContent." + key + ".inline"));
					break;
					
				case "BLANK":
					
					eb.addBlankField(rs.mainConfig.getBoolean("embedContent." + key + ".inline"));
					break;
					
			}
		}
		
		return eb.build();
		
	}

}
