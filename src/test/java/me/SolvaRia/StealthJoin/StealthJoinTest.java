package me.SolvaRia.StealthJoin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the plugin on the stub Server and checks the exact lines it prints.
 */
class StealthJoinTest {

	static final String MOTD = "MOTD: A Minecraft Server\n", STEALTH = MOTD + EventListener.STEALTH_MESSAGE + "\n", REFUSED = "§cYou do not have permission to do that.\n";

	@TempDir
	Path plugins;
	ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	Server server;

	/**
	 * Config must exist before the Server enables the plugin. Null keeps the bundled default.
	 */
	void start(String config) throws Exception {
		if(config != null) {
			Files.writeString(Files.createDirectories(plugins.resolve("StealthJoin")).resolve("config.yml"), config);
		}
		server = new Server(plugins.toFile(), new PrintStream(bytes, true));
	}

	String run(String lines) throws Exception {
		// Clearing first makes each call return only what its own lines printed.
		bytes.reset();
		for(String line : lines.split("\n")) {
			server.run(line);
		}
		return bytes.toString();
	}

	String ips() throws Exception {
		return Files.readString(plugins.resolve("StealthJoin/ips.yml"));
	}

	@Test
	void fifthPingLetsAPermittedPlayerJoinInStealth() throws Exception {
		start(null);
		// With the bundled defaults, the fifth ping from one address gets the stealth message.
		assertEquals(MOTD.repeat(4) + STEALTH, run("ping 127.0.0.2\n".repeat(5)));
		assertEquals("[to Alice] §cYou have joined in stealth mode.\nAlice issued server command: /vanish on\n", run("join Alice 127.0.0.2 op"));
		run("ping 127.0.0.3\n".repeat(5));
		assertEquals("[broadcast] §eBob joined the game\n", run("join Bob 127.0.0.3"));
	}

	@Test
	void onlyPingsFromKnownAddressesWithinMaxMsCount() throws Exception {
		start("stealthPings: 2\nmaxMsBetweenPings: 100\nonlyAllowKnownIPs: true\nremovePermissionlessIPs: true");
		// The address is not yet known, so with onlyAllowKnownIPs even two pings get the plain
		// MOTD.
		assertEquals(MOTD + MOTD, run("ping 127.0.0.2\nping 127.0.0.2"));
		run("join Alice 127.0.0.2 op");
		assertEquals("ips: [127.0.0.2]\n", ips());
		run("ping 127.0.0.2");
		// This is longer than maxMsBetweenPings, so counting restarts and the next two pings reach
		// stealth.
		Thread.sleep(300);
		assertEquals(MOTD + STEALTH, run("ping 127.0.0.2\nping 127.0.0.2"));
		run("join Bob 127.0.0.2");
		// Bob lacks op, so removePermissionlessIPs drops the address again.
		assertEquals("ips: []\n", ips());
	}

	@Test
	void fakeMessagesAreBroadcastAndReloadReadsTheChangedConfig() throws Exception {
		start("fakeLeaveMessage: '&c%player% &lquit'");
		run("join Alice 127.0.0.2 op\njoin Bob 127.0.0.3");
		assertEquals("[broadcast] §eAlice joined the game\n[broadcast] §cAlice §lquit\n[to Bob] " + REFUSED + "[to Bob] " + REFUSED, run("Alice /fakejoin\nAlice /fakeleave\nBob /fakejoin\nBob /sjreload"));
		Files.writeString(plugins.resolve("StealthJoin/config.yml"), "fakeJoinMessage: '%player% is here'\nonlyAllowKnownIPs: true");
		assertTrue(run("/sjreload\n/fakejoin").endsWith("[to CONSOLE] §aStealthJoin has been reloaded.\n[broadcast] CONSOLE is here\n"));
		assertEquals("ips: [127.0.0.2]\n", ips());
	}

	@Test
	void stealthPrintsTheNextLeaveAndJoinMessages() throws Exception {
		start(null);
		assertEquals("[to CONSOLE] §cOnly a player with stealthjoin.reload can do that.\n", run("/stealth"));
		assertTrue(run("join Alice 127.0.0.2 op\nAlice /stealth\nquit Alice\njoin Alice 127.0.0.2 op").contains("[to Alice] §afakeJoinMessage: &e%player% joined the game\n[to Alice] §afakeLeaveMessage: &e%player% left the game\n"));
	}

}
