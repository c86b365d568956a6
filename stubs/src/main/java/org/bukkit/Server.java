// Stand-in for the Minecraft server: enables the plugin in plugin.yml, then plays console lines.
package org.bukkit;

import java.io.File;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.server.ServerListPingEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

	final PrintStream out;
	final Map<String, Player> players = new HashMap<>();
	private final Map<String, Command> commands = new HashMap<>();
	private final PluginManager pluginManager = new PluginManager();
	private final File dataFolder;

	public Server(File pluginsFolder, PrintStream out) throws ReflectiveOperationException {
		this.out = out;
		Bukkit.server = this;
		Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
		// Only command names are taken from plugin.yml. Usage, aliases and permissions given there
		// are ignored, unlike Bukkit.
		for(Object name : ((Map<?, ?>) description.get("commands")).keySet()) {
			commands.put(name.toString(), new Command());
		}
		dataFolder = new File(pluginsFolder, (String) description.get("name"));
		((JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance()).onEnable();
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("plugins"), System.out);
		Scanner in = new Scanner(System.in);
		while(in.hasNextLine()) {
			try {
				server.run(in.nextLine());
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void run(String line) throws Exception {
		String[] words = line.split(" ");
		if(line.startsWith("/")) {
			Bukkit.dispatchCommand(new CommandSender("CONSOLE", true, out), line.substring(1));
		} else if(words[0].equals("ping")) {
			ServerListPingEvent event = new ServerListPingEvent(InetAddress.getByName(words[1]), "A Minecraft Server");
			pluginManager.callEvent(event);
			out.println("MOTD: " + event.getMotd());
		} else if(words[0].equals("join")) {
			players.put(words[1], new Player(words[1], new InetSocketAddress(InetAddress.getByName(words[2]), 0), line.endsWith(" op"), out));
			PlayerJoinEvent event = new PlayerJoinEvent(players.get(words[1]), ChatColor.YELLOW + words[1] + " joined the game");
			pluginManager.callEvent(event);
			if(event.getJoinMessage() != null) {
				Bukkit.broadcastMessage(event.getJoinMessage());
			}
		} else if(words[0].equals("quit") && players.containsKey(words[1])) {
			PlayerQuitEvent event = new PlayerQuitEvent(players.get(words[1]), ChatColor.YELLOW + words[1] + " left the game");
			pluginManager.callEvent(event);
			players.remove(words[1]);
			Bukkit.broadcastMessage(event.getQuitMessage());
		} else if(words.length > 1 && words[1].startsWith("/")) {
			Bukkit.dispatchCommand(players.get(words[0]), line.substring(words[0].length() + 2));
		}
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public Command getPluginCommand(String name) {
		return commands.get(name);
	}

	public File getDataFolder() {
		return dataFolder;
	}

}
