/*
 * Starts the report plugin only when DiscordSRV is installed, and otherwise disables itself. On
 * start it copies the bundled config.yml and messages.yml into the data folder when they are
 * missing, and caches their values in public fields. It then registers the report and reportreload
 * executors and the join/quit listener, and starts metrics and a version check. Command classes
 * reach this object through getInstance and read the cached fields directly, so both load methods
 * must finish before any command runs. reload re-reads both files from disk into the same fields.
 */
package fr.zalroto.reportsystem;

import org.bstats.bukkit.Metrics;
import fr.zalroto.reportsystem.commands.ReportCommand;
import fr.zalroto.reportsystem.commands.ReportReloadCommand;
import fr.zalroto.reportsystem.events.JoinQuitListener;
import fr.zalroto.reportsystem.utils.UpdateChecker;

import github.scarsz.discordsrv.dependencies.jda.api.entities.TextChannel;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.PluginCommandYamlParser;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class ReportSystem extends JavaPlugin{

	/**
	 * Assigned only in the DiscordSRV branch of onEnable, so getInstance returns null if the
	 * plugin disabled itself.
	 */
	public static ReportSystem plugin;
	
	public FileConfiguration mainConfig;
	public FileConfiguration messageConfig;
	
	/**
	 * Player name to the epoch-millisecond time of their last counted report; ReportCommand reads
	 * and writes it, and reload leaves it untouched.
	 */
	public HashMap<String, Long> cdReportList = new HashMap<>();
	
	public Metrics metrics;
	
	public String reportPerm;
	public String reportBypassCooldownPerm;
	public String reportReloadPerm;
	public String pluginVersionCheckPerm;
	
	/**
	 * Used as a DiscordSRV game channel name, resolved through
	 * getDestinationTextChannelForGameChannelName rather than used as a raw Discord id.
	 */
	public String reportChannelId;
	/**
	 * Re-resolved by ReportCommand on every report, so it is null until the first report is made.
	 */
	public TextChannel reportChannel;
	/**
	 * In seconds, compared against whole-second timestamps in ReportCommand.
	 */
	public int reportCooldown;
	
	public boolean enableEmbedMessBool;
	public boolean enableEmbedTimestamp;
	/**
	 * Parsed by ReportCommand.initEmbed as three comma-separated integers for red, green and blue.
	 */
	public String embedColor;
	public String embedFooter;
	public String embedImageFooter;
	/**
	 * For embedImage, embedThumbnail and embedTitle, the literal value "none" makes initEmbed skip
	 * that element.
	 */
	public String embedImage;
	public String embedThumbnail;
	public String embedTitle;
	
	/**
	 * Top-level keys under embedContent; each names a subsection whose type, name, value and
	 * inline entries become one embed field.
	 */
	public Set<String> embedContentConfigSection = new HashSet<>();
	
	public String reportHelpMess;
	public String noPermMess;
	public String errorContactAdminMess;
	public String commandOnCooldownMess;
	public String playerReceivedReportMess;
	public String reloadProgressMess;
	public String reloadSuccessfulMess;
	public String reportSentOnDiscordMess;
	public String executeFromPlayer;
	public String goodVersion;
	public String wrongVersion;
	
	/**
	 * Written by the version-check callback, and keeps the boolean default false until that
	 * callback runs.
	 */
	public boolean isUpToDate;
	
	@Override
	public void onEnable() {
		
		// Checked before anything is loaded or registered, so a missing DiscordSRV leaves every
		// field unset.
		if (this.getServer().getPluginManager().getPlugin("DiscordSRV") == null) {
			
			this.getLogger().log(Level.INFO, " >->-> REPORTSYSTEM <-<-<");
			this.getLogger().log(Level.INFO, " ");
			this.getLogger().log(Level.INFO, "  DiscordSRV not found...!");
			this.getLogger().log(Level.INFO, " ");
			this.getLogger().log(Level.INFO, "  Plugin disabled...");
			this.getLogger().log(Level.INFO, " ");
			this.getLogger().log(Level.INFO, "     Plugin by DevNova");
			this.getLogger().log(Level.INFO, ">->->              <-<-<");
			
			this.getServer().getPluginManager().disablePlugin(this);
			
		}else {
			
			this.getLogger().log(Level.INFO, " >->-> REPORTSYSTEM <-<-<");
			this.getLogger().log(Level.INFO, " ");
			
			plugin = this;
			// Writes the bundled config.yml only when no file exists yet, so edits made by the
			// server owner are kept.
			this.saveDefaultConfig();
			
			this.getLogger().log(Level.INFO, " ");
			this.getLogger().log(Level.INFO, "  Main configuration file initialized.");
			
			mainConfig = this.getConfig();
			loadMainConfig();
			
			this.getLogger().log(Level.INFO, "  Main configuration file loaded!");
			this.getLogger().log(Level.INFO, " ");
			
			// Must run before loadConfiguration so that a first start reads the copied defaults
			// rather than an absent file.
			this.initMessageConfig();
			this.messageConfig = YamlConfiguration.loadConfiguration(new File(this.getDataFolder(), "messages.yml"));
			
			this.getLogger().log(Level.INFO, "  Message configuration file initialized.");

			loadMessageConfig();
			
			this.getLogger().log(Level.INFO, "  Message configuration file loaded!");
			this.getLogger().log(Level.INFO, " ");
			this.getLogger().log(Level.INFO, "  DiscordSRV hooked!");
			this.getLogger().log(Level.INFO, " ");
			
			this.registerCommands();
			this.getLogger().log(Level.INFO, "  Command(s) registered:");
			
			// Parses the command entries of plugin.yml only to log their names.
			List<Command> commandList = PluginCommandYamlParser.parse(this);
			commandList.forEach(cmd -> {
				this.getLogger().log(Level.INFO, " - " + cmd.getName());
			});
			
			this.getLogger().log(Level.INFO, " ");
			this.registerListeners();
			this.getLogger().log(Level.INFO, " Listener registered.");
			this.getLogger().log(Level.INFO, " ");
			this.metrics = new Metrics(this, 11191);
			new UpdateChecker(this, 91930).getVersion(version -> {
	            // Compares case-insensitively with the local plugin.yml version; any mismatch,
	            // including a newer local build, is logged as an available update.
	            if (this.getDescription().getVersion().equalsIgnoreCase(version)) {
	                this.getLogger().log(Level.INFO, "The plugin is up-to-date.");
	                isUpToDate = true;
	            } else {
	                this.getLogger().log(Level.INFO, "There is a new update available.");
	                isUpToDate = false;
	            }
	        });
			
			this.getLogger().log(Level.INFO, "  Plugin sucesfully enabled!");
			this.getLogger().log(Level.INFO, " ");
			this.getLogger().log(Level.INFO, "     Plugin by DevNova");
			this.getLogger().log(Level.INFO, ">->->              <-<-<");
			
		}
		
	}
		
	public static ReportSystem getInstance() {
		
		return plugin;
		
	}
	
	/**
	 * Each key read here is expected in config.yml, and the string values go straight into colour
	 * translation.
	 */
	private void loadMainConfig() {
		
		reportPerm = ChatColor.translateAlternateColorCodes('&', mainConfig.getString("reportCommandPermission"));
		reportBypassCooldownPerm = ChatColor.translateAlternateColorCodes('&', mainConfig.getString("reportCooldownBypassPermission"));
		reportReloadPerm = ChatColor.translateAlternateColorCodes('$', mainConfig.getString("reportReloadPermission"));
		pluginVersionCheckPerm = ChatColor.translateAlternateColorCodes('$', mainConfig.getString("pluginUpdateMessagePermission"));
		
		reportChannelId = ChatColor.translateAlternateColorCodes('&', mainConfig.getString("reportChannelId"));
		reportCooldown = mainConfig.getInt("reportCooldown");
		
		enableEmbedMessBool = mainConfig.getBoolean("enableEmbedMessages");
		enableEmbedTimestamp = mainConfig.getBoolean("enableEmbedTimestamp");
		
		this.embedFooter = mainConfig.getString("embedFooter");
		this.embedColor = mainConfig.getString("embedColor");
		embedImageFooter = mainConfig.getString("embedImageFooter");
		embedImage = mainConfig.getString("embedImage");
		
		// If embedContent is absent, getConfigurationSection returns null, so that section must
		// exist in config.yml.
		embedContentConfigSection = mainConfig.getConfigurationSection("embedContent").getKeys(false);

		embedThumbnail = mainConfig.getString("embedThumbnail");
		embedTitle = mainConfig.getString("embedTitle");
		
	}
	
	private void loadMessageConfig() {
		
		// Player-facing texts have & colour codes translated once here, so the commands only
		// replace placeholders.
		reportHelpMess = ChatColor.translateAlternateColorCodes('&', messageConfig.getString("reportHelp"));
		noPermMess = ChatColor.translateAlternateColorCodes('&', messageConfig.getString("noPerm"));
		errorContactAdminMess = ChatColor.translateAlternateColorCodes('&', messageConfig.getString("errorContactAdmin"));
		commandOnCooldownMess = ChatColor.translateAlternateColorCodes('&', messageConfig.getString("commandOnCooldown"));
		playerReceivedReportMess = ChatColor.translateAlternateColorCodes('&', messageConfig.getString("playerReceivedReport"));
		reloadProgressMess = ChatColor.translateAlternateColorCodes('&', messageConfig.getString("reloadInProgress"));
		reloadSuccessfulMess = ChatColor.translateAlternateColorCodes('&', messageConfig.getString("reloadSuccessful"));
		executeFromPlayer = ChatColor.translateAlternateColorCodes('&', messageConfig.getString("executeFromPlayer"));
		// Left untranslated because this text is sent to Discord, not to Minecraft chat.
		reportSentOnDiscordMess = messageConfig.getString("reportMessageSentOnDiscord");
		wrongVersion = ChatColor.translateAlternateColorCodes('&', messageConfig.getString("wrongVersion"));
		goodVersion = ChatColor.translateAlternateColorCodes('&', messageConfig.getString("goodVersion")); 
		
	}
	
	/**
	 * Copies the bundled messages.yml only if absent, which preserves local edits. An IOException
	 * is printed but not rethrown, so loading continues with whatever file exists.
	 */
	private void initMessageConfig() {
		
		File dataFolder = this.getDataFolder();
		if (!dataFolder.exists()) {
			
			dataFolder.mkdir();
		
		}
		
		File file = new File(dataFolder, "messages.yml");
		if (!file.exists()) {
			
			try (InputStream in = this.getResource("messages.yml")) {
				
				Files.copy(in, file.toPath());
			
			} catch (IOException e) {
				
				e.printStackTrace();
			
			}
		
		}
		
	}
	
	private void registerCommands() {
		
		this.getCommand("report").setExecutor(new ReportCommand());
		this.getCommand("reportreload").setExecutor(new ReportReloadCommand());
		
	}
	
	private void registerListeners() {
		
		Bukkit.getPluginManager().registerEvents(new JoinQuitListener(), this);
		
	}
	
	/**
	 * Loads config.yml straight from disk instead of through getConfig, so mainConfig is a fresh
	 * object after a reload. Missing files are recreated from defaults first.
	 */
	public void reload() {
		
		this.saveDefaultConfig();
		this.initMessageConfig();
		
		File mainConfigfile = new File(this.getDataFolder(), "config.yml");
		File messageConfigFile = new File(this.getDataFolder(), "messages.yml");
		
		this.mainConfig = YamlConfiguration.loadConfiguration(mainConfigfile);
		this.messageConfig = YamlConfiguration.loadConfiguration(messageConfigFile);
		
		loadMainConfig();
		loadMessageConfig();
		
	}	

}
