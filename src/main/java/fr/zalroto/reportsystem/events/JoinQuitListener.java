package fr.zalroto.reportsystem.events;

import fr.zalroto.reportsystem.ReportSystem;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class JoinQuitListener implements Listener {

    @EventHandler //If he has the version check permission, we tell him whether the plugin is up to date or not
    public void onPlayerJoin(PlayerJoinEvent e)
    {
        Player player = e.getPlayer();
        ReportSystem rs = ReportSystem.getInstance();

        // Players without the permission get no message at all.
        if(player.hasPermission(rs.pluginVersionCheckPerm))
        {
            // Reads the stored isUpToDate flag and makes no version lookup on join, so players see
            // whatever result it currently holds.
            if(rs.isUpToDate)
                player.sendMessage(rs.goodVersion);
            else
                player.sendMessage(rs.wrongVersion);
        }
    }
}
