// Bukkit API stand-in.
package org.bukkit;

import java.util.Arrays;
import java.util.Collection;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class Bukkit {

	static Server server;

	public static Server getServer() {
		return server;
	}

	public static Collection<Player> getOnlinePlayers() {
		return server.players.values();
	}

	public static boolean dispatchCommand(CommandSender sender, String line) {
		String[] words = line.split(" ");
		Command command = server.getPluginCommand(words[0]);
		if(command == null) {
			server.out.println(sender.getName() + " issued server command: /" + line);
			return false;
		}
		return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	/**
	 * Returns nothing here, while Bukkit returns the recipient count.
	 */
	public static void broadcastMessage(String message) {
		server.out.println("[broadcast] " + message);
	}

}
