/*
 * Fetches the text at a base address plus the resource id inside an asynchronous scheduler task,
 * then hands the first whitespace-delimited token of that text to the consumer. On an I/O failure
 * it only logs at INFO, and the consumer is not called.
 */
package fr.zalroto.reportsystem.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.function.Consumer;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Reads the latest version of a resource; the system property reportsystem.updateUrl replaces the address.
 */
public class UpdateChecker {

	private final JavaPlugin plugin;
	private final int resourceId;
	
	public UpdateChecker(JavaPlugin plugin, int resourceId) {
		
		this.plugin = plugin;
		this.resourceId = resourceId;
		
	}
	
	public void getVersion(Consumer<String> consumer) {
		
		Bukkit.getScheduler().runTaskAsynchronously(this.plugin, () -> {
			
			// The property is read on every call, so it can be pointed at another location before
			// any check runs.
			String address = System.getProperty("reportsystem.updateUrl", "https://api.spigotmc.org/legacy/update.php?resource=") + this.resourceId;
			
			try (InputStream in = new URL(address).openStream(); Scanner scanner = new Scanner(in)) {
				
				// An empty response also leaves the consumer uncalled.
				if (scanner.hasNext()) consumer.accept(scanner.next());
				
			} catch (IOException e) {
				
				this.plugin.getLogger().log(Level.INFO, "Unable to check for updates: " + e);
				
			}
			
		});
		
	}

}
