/*
 * Handles /reportreload: with the reload permission it re-reads both files between progress and
 * success messages, otherwise it sends noPermMess.
 */
package fr.zalroto.reportsystem.commands;

import fr.zalroto.reportsystem.ReportSystem;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class ReportReloadCommand implements CommandExecutor{

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		
		ReportSystem rs = ReportSystem.getInstance();
		
		if(sender.hasPermission(rs.reportReloadPerm)) {
			
			sender.sendMessage(rs.reloadProgressMess);
			rs.reload();
			// Read after reload, so this message uses the newly loaded text.
			sender.sendMessage(rs.reloadSuccessfulMess);
			
		}else {
			
			sender.sendMessage(rs.noPermMess);
			
		}
		
		// Always true, so Bukkit never shows the command's usage text.
		return true;
		
	}

}
