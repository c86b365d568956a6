/*
 * Plugin entry point that loads configuration, binds four commands and registers the listener on
 * enable. reload reads the fake messages, stealth commands, ping threshold, window and IP options,
 * loads ips.yml when known-IP mode is on, and on later reloads re-checks online players'
 * addresses. Also holds the known-IP list, writing it back to ips.yml after each add or remove,
 * and the one-shot state used to capture a fake leave message.
 */
package me.SolvaRia.StealthJoin;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import me.SolvaRia.StealthJoin.commands.FakeJoinCommand;
import me.SolvaRia.StealthJoin.commands.FakeLeaveCommand;
import me.SolvaRia.StealthJoin.commands.ReloadCommand;
import me.SolvaRia.StealthJoin.commands.StealthCommand;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.java.JavaPlugin;

public class StealthJoin extends JavaPlugin {
	
	public final Permission USE_PERMISSION = new Permission("stealthjoin.use");
	public final Permission RELOAD_PERMISSION = new Permission("stealthjoin.reload");
	
	private YamlConfiguration ips = new YamlConfiguration();
	private boolean onlyAllowKnownIPs = false;
	private boolean removePermissionlessIPs = false;
	
	private String joinMessage;
	private String leaveMessage;
	private String tempLeave;
	private UUID generatingPlayer = null;
	
	private int maxMs = 5000;
	
	private EventListener el;
	
	private List<String> stealthCommands;
	
	private List<String> ipList; //Will be null until onlyAllowKnownIPs == true.
	
	File ipsFile = new File(getDataFolder() + File.separator + "ips.yml");
	
	@Override
	public void onEnable() {
		// Writes the bundled config.yml only when none exists yet.
		saveDefaultConfig();
		// Defaults supply values for keys missing from the file, e.g. stealthPings becomes 5.
		setDefaults();
		// el is assigned only below, so the first load must skip reloadConfig and the IP recheck.
		reload(true);
		getCommand("sjreload").setExecutor(new ReloadCommand(this));
		getCommand("fakejoin").setExecutor(new FakeJoinCommand(this));
		getCommand("fakeleave").setExecutor(new FakeLeaveCommand(this));
		getCommand("stealth").setExecutor(new StealthCommand(this));
		el = new EventListener(this);
		getServer().getPluginManager().registerEvents(el, this);
	}
	
	@Override
	public void onDisable() {
		
	}
	
	private void setDefaults() {
		getConfig().addDefault("fakeJoinMessage", "&e%player% joined the game");
		getConfig().addDefault("fakeLeaveMessage", "&e%player% left the game");
		getConfig().addDefault("removePermissionlessIPs", false);
		getConfig().addDefault("onlyAllowKnownIPs", false);
		getConfig().addDefault("maxMsBetweenPings", 5000);
		getConfig().addDefault("stealthPings", 5);
		List<String> defaultCommands = new ArrayList<String>();
		defaultCommands.add("vanish on");
		getConfig().addDefault("stealthCommands", defaultCommands);
	}
	
	public List<String> getIPs() {
		return ipList;
	}
	
	public void addIP(InetAddress ip) {
		ipList.add(ip2String(ip));
		saveIPs();
	}
	
	public void removeIP(InetAddress ip) {
		// List.remove(Object) drops only the first matching entry.
		ipList.remove(ip2String(ip));
		saveIPs();
	}
	
	//Converts an address to the string form stored in ips.yml.
	public String ip2String(InetAddress ip) {
		return ip.getHostAddress();
	}
	
	private void saveIPs() {
		// Replaces the whole "ips" key with the current list; a failed save is only logged, and
		// the in-memory list keeps the change.
		ips.set("ips", ipList);
		try {
			ips.save(ipsFile);
		} catch (IOException e) {
			getLogger().warning("Could not save ips.yml");
			e.printStackTrace();
		}
	}
	
	public int getMaxMs() {
		return maxMs;
	}
	
	public List<String> getCommands() {
		return stealthCommands;
	}
	
	public boolean isOnlyAllowingKnownIPs() {
		return onlyAllowKnownIPs;
	}
	
	public boolean isRemovingPermissionlessIPs() {
		return removePermissionlessIPs;
	}
	
	public UUID getMessageGeneratingPlayer() {
		return generatingPlayer;
	}
	
	/**
	 * This player's username will be used to generate the fake leave message.
	 */
	public void setMessageGeneratingPlayer(Player player) {
		generatingPlayer = player.getUniqueId();
	}
	
	/**
	 * Retrieves the next leave message, throws away any given messages that never got posted, and sets the player to be used for the fake leave message back to null.
	 * @return The next fake leave message to output.
	 */
	String getTempLeaveMessage() {
		// Returns and clears in one step, so a second call yields null until a new message is set.
		String returnval = tempLeave;
		tempLeave = null;
		generatingPlayer = null;
		return returnval;
	}
	
	/**
	 * Sets the next fake leave message to be used. You must call getTempLeaveMessage before calling setTempLeaveMessage again.
	 */
	void setTempLeaveMessage(String leaveMessage) {
		tempLeave = leaveMessage;
	}
	
	public String getJoinMessage() {
		// Turns '&' codes into section-sign color codes, e.g. "&e" becomes the yellow code.
		return ChatColor.translateAlternateColorCodes('&', joinMessage);
	}
	
	public String getLeaveMessage() {
		return ChatColor.translateAlternateColorCodes('&', leaveMessage);
	}
	
	public void reload(boolean initial) {
		if(!initial) {
			reloadConfig();
		}
		joinMessage = getConfig().getString("fakeJoinMessage");
		leaveMessage = getConfig().getString("fakeLeaveMessage");
		stealthCommands = getConfig().getStringList("stealthCommands");
		// No inline fallback here; the default registered in setDefaults gives 5 when the key is
		// absent.
		StealthData.setStealthPings(getConfig().getInt("stealthPings"));
		maxMs = getConfig().getInt("maxMsBetweenPings", 5000);
		onlyAllowKnownIPs = getConfig().getBoolean("onlyAllowKnownIPs", false);
		removePermissionlessIPs = getConfig().getBoolean("removePermissionlessIPs", false);
		// If ips.yml cannot be created or parsed, the mode switches off and ipList keeps whatever
		// it held before.
		if(onlyAllowKnownIPs) {
			if(!loadIPFile()) {
				getLogger().warning("Switching to onlyAllowKnownIPs: false");
				onlyAllowKnownIPs = false;
			} else {
				ipList = ips.getStringList("ips");
			}
		}
		// Only later reloads reach here, after el exists, so online players are re-added or
		// removed under the new settings.
		if(!initial) {
			el.recalculateIPs();
		}
	}
	
	private boolean loadIPFile() {
		// Create file for ip data
		if (!ipsFile.exists()) {
			try {
				ipsFile.createNewFile();
			} catch (IOException e) {
				getLogger().warning("Could not create ips.yml");
				e.printStackTrace();
				return false;
			}
		}
		try {
			ips.load(ipsFile);
		} catch (IOException | InvalidConfigurationException e) {
			getLogger().warning("Could not load ips.yml");
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
