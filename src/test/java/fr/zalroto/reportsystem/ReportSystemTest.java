/*
 * Drives the ReportSystem plug-in through the stub server by feeding it console lines and
 * comparing what it prints. Each start builds a fresh server folder holding a version file for the
 * update check, bStats and DiscordSRV config files, and the plug-ins. Tests then call run to send
 * lines and edit to change the plug-in's files before a /reportreload. The helpers depend on start
 * running first, because it sets the system property, the output stream and the plugins folder
 * that run and edit later use. Discord posts show up in the captured output because the stub
 * message action prints them to the console.
 */
package fr.zalroto.reportsystem;

import static org.junit.jupiter.api.Assertions.*;

import github.scarsz.discordsrv.DiscordSRV;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ReportSystemTest {

	/**
	 * JUnit gives each test a fresh temporary directory, and every start makes a new subfolder
	 * inside it, so a test that starts twice gets separate plug-in folders.
	 */
	@TempDir
	Path tmp;
	Path plugins;
	Server server;
	/**
	 * Captures every printed line, both console and player messages; start and run reset it, so
	 * each assertion sees only the latest output.
	 */
	ByteArrayOutputStream out = new ByteArrayOutputStream();

	/** Starts a server in a new folder; the update check reads version, or fails when it is null. */
	void start(boolean discord, String version) throws Exception {
		Path folder = Files.createTempDirectory(tmp, "server");
		// The update check appends its resource id to this folder's URI, so this is the file it
		// reads when that id is 91930. When version is null the file is absent and the read fails
		// with an IOException.
		if (version != null) Files.writeString(folder.resolve("91930"), version);
		// A directory's URI ends in a slash, so appending the id yields a path inside the folder.
		System.setProperty("reportsystem.updateUrl", folder.toUri().toString());
		plugins = folder.resolve("plugins");
		Files.createDirectories(plugins.resolve("bStats"));
		Files.writeString(plugins.resolve("bStats/config.yml"), "enabled: false");
		Files.createDirectories(plugins.resolve("DiscordSRV"));
		// Maps the game channel reports to Discord channel 42, which is why posts print as
		// [Discord #42].
		Files.writeString(plugins.resolve("DiscordSRV/config.yml"), "Channels: {reports: '42'}");
		out.reset();
		// Constructing the server also makes it the one that Bukkit's static calls reach.
		server = new Server(plugins.toFile(), new PrintStream(out, true));
		// DiscordSRV is loaded before ReportSystem, since the first test shows ReportSystem stays
		// disabled without it.
		if (discord) server.load(source(DiscordSRV.class));
		server.load(source(ReportSystem.class));
	}

	File source(Class<?> type) throws Exception {
		// The code source location is the jar or classes folder the class came from, which load
		// then opens with its own class loader.
		return new File(type.getProtectionDomain().getCodeSource().getLocation().toURI());
	}

	/**
	 * Feeds each line to the server in order and returns only the output those lines produced.
	 */
	String run(String... lines) {
		out.reset();
		for (String line : lines) server.handle(line);
		return out.toString();
	}

	/**
	 * Rewrites a file in the plug-in's data folder by plain text replacement. A pattern that
	 * matches nothing leaves the file unchanged without error, so only the following assertion
	 * reveals it.
	 */
	void edit(String file, String from, String to) throws Exception {
		Path path = plugins.resolve("ReportSystem").resolve(file);
		Files.writeString(path, Files.readString(path).replace(from, to));
	}

	@Test
	void enablesOnlyWithDiscordSrv() throws Exception {
		start(true, "1.0");
		assertTrue(Files.exists(plugins.resolve("ReportSystem/config.yml")) && Files.exists(plugins.resolve("ReportSystem/messages.yml")));
		assertSame(server.getPluginManager().getPlugin("ReportSystem"), ReportSystem.getInstance());
		assertTrue(out.toString().contains(" - report\nINFO [ReportSystem]  - reportreload\n"));
		assertNotNull(ReportSystem.getInstance().metrics);
		// A second start without DiscordSRV builds a new server, on which the plug-in stays
		// disabled and its command refuses to run.
		start(false, "1.0");
		assertFalse(server.getPluginManager().getPlugin("ReportSystem").isEnabled());
		assertTrue(run("perm Steve reportsystem.report", "Steve /report Alex griefing").contains("can't run"));
	}

	@Test
	void reportsAsEmbedThenAsText() throws Exception {
		start(true, "1.0");
		// bypasscooldown lets the second report later in this test go through at once.
		String post = run("perm Steve reportsystem.report", "perm Steve reportsystem.bypasscooldown", "Steve /report Alex griefing at spawn");
		assertTrue(post.matches("\\[Discord #42]\nColour: 255,0,0\nFooter: ReportSystem\nFooter icon: \\S+\nTitle: Report against Alex\nTimestamp: \\S+\n"
				+ "Field \\(inline\\): Reporter = Steve\nBlank field \\(inline\\)\nField: Reported: Alex = griefing at spawn\n"
				+ "\\[Steve] §aYour report against Alex \\(griefing at spawn\\) was sent.\n"), post);
		edit("config.yml", "enableEmbedMessages: true", "enableEmbedMessages: false");
		// Only the tail is checked, because the output of /reportreload comes first.
		assertTrue(run("/reportreload", "Steve /report Alex griefing at spawn").endsWith("[Discord #42]\nSteve reported Alex: griefing at spawn\n[Steve] §aYour report against Alex (griefing at spawn) was sent.\n"));
	}

	@Test
	void refusesReports() throws Exception {
		start(true, "1.0");
		assertEquals("§cOnly a player can run this command.\n/report <player> <reason>\n", run("/report Alex griefing"));
		assertEquals("[Bob] §cYou don't have the permission.\n[Bob] /report <player> <reason>\n", run("Bob /report Alex griefing"));
		run("perm Steve reportsystem.report", "perm Ann reportsystem.report", "perm Ann reportsystem.bypasscooldown");
		assertTrue(run("Steve /report Alex").startsWith("[Steve] §cUsage: /report <player> <reason>\n"));
		// The second report falls inside the cooldown and is refused. The seconds shown are 60 or
		// 59, depending on how much time passes between the two reports.
		assertTrue(run("Steve /report Alex a", "Steve /report Alex b").matches("(?s)\\[Discord.*\\[Steve] §cWait (59|60) seconds before reporting again.\n\\[Steve] /report <player> <reason>\n"));
		// Two posts split the output into three pieces, which shows that the bypass lets a second
		// report through at once.
		assertEquals(3, run("Ann /report Alex a", "Ann /report Alex b").split("\\[Discord #42]").length);
		// Naming a channel that is absent from DiscordSRV's map makes the report fail, with an
		// error sent to the player and warnings printed to the console.
		edit("config.yml", "reportChannelId: reports", "reportChannelId: nope");
		assertTrue(run("/reportreload", "Ann /report Alex a").endsWith("[Ann] §cAn error occurred, please contact an administrator.\nWARNING [ReportSystem] Channel called nope could not be found in the DiscordSRV configuration.\n"
				+ "WARNING [ReportSystem] Please, check your configurations files and reload ReportSystem plugin.\n[Ann] /report <player> <reason>\n"));
	}

	@Test
	void reloadsFilesFromDisk() throws Exception {
		start(true, "1.0");
		edit("messages.yml", "Reload successful.", "Done.");
		// Deleting config.yml checks that reload writes a default copy back.
		Files.delete(plugins.resolve("ReportSystem/config.yml"));
		assertEquals("§eReloading...\n§aDone.\n", run("/reportreload"));
		assertTrue(Files.exists(plugins.resolve("ReportSystem/config.yml")));
		assertEquals("[Bob] §cYou don't have the permission.\n", run("Bob /reportreload"));
	}

	@Test
	void tellsStaffOnJoinWhetherUpToDate() throws Exception {
		start(true, "1.0");
		assertEquals("[Steve] §aReportSystem is up to date.\n", run("perm Steve reportsystem.updatemessage", "join Steve"));
		// Bob lacks reportsystem.updatemessage, so his join prints nothing.
		assertEquals("", run("join Bob"));
		// With 2.0 in the file instead of the 1.0 that was reported as up to date, the join now
		// announces a new version.
		start(true, "2.0");
		assertEquals("[Steve] §cA new version of ReportSystem is available.\n", run("perm Steve reportsystem.updatemessage", "join Steve"));
		// With no version file, the check logs its failure and the plug-in still enables.
		start(true, null);
		assertTrue(out.toString().contains("Unable to check for updates") && ReportSystem.getInstance().isEnabled());
		assertFalse(out.toString().contains("new update available"));
	}

}
