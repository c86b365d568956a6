/*
 * Counts server-list pings per client address so that a player who refreshes the list often
 * enough, with each ping within the configured window of the last, can then join without a join
 * message. onPing first prunes stale entries, then creates or updates a StealthData for the
 * address; once it reaches the threshold, it puts a notice in the MOTD. onJoin consumes that
 * entry, hides the join message for permitted players and runs the configured commands as them.
 * onJoin and onLeave also capture real join and quit text while a message-generating player is
 * set. With the known-IP option on, addresses are added to or dropped from the plugin's list by
 * permission.
 */
package me.SolvaRia.StealthJoin;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.server.ServerListPingEvent;

public class EventListener implements Listener{

	private StealthJoin main;
	
	public static final String STEALTH_MESSAGE = ChatColor.RED + "You will join in stealth mode.";
	
	/**
	 * Keyed by client address, so clients sharing one address share a counter; entries leave only
	 * through prune or a join from that address.
	 */
	Map<InetAddress, StealthData> stealthPlayers = new HashMap<InetAddress, StealthData>();
	
	public EventListener(StealthJoin main) {
		this.main = main;
	}

	@EventHandler(priority = EventPriority.HIGHEST)
	public void onPing(ServerListPingEvent e) {
		// Pruning first means an address whose last ping is older than the window starts over at
		// one ping instead of continuing its old count.
		prune();
		if(stealthPlayers.containsKey(e.getAddress())) {
			stealthPlayers.get(e.getAddress()).pinged();
		} else {
			// In known-IP mode an unlisted address gets no entry and so can never reach stealth;
			// the lookup uses the same ip2String form stored in ips.yml.
			if(main.isOnlyAllowingKnownIPs() && !main.getIPs().contains(main.ip2String(e.getAddress()))) {
				return;
			}
			stealthPlayers.put(e.getAddress(), new StealthData());
		}
		if(stealthPlayers.get(e.getAddress()).isStealth()) {
			String newMOTD;
			// Only the first MOTD line is kept and the notice becomes the second, e.g. "A\nB"
			// turns into "A\n" plus the notice.
			if(e.getMotd().contains("\n")) {
				newMOTD = e.getMotd().split("\n")[0];
			} else {
				newMOTD = e.getMotd();
			}
			newMOTD += "\n" + STEALTH_MESSAGE;
			e.setMotd(newMOTD);
		}
	}
	
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onJoin(PlayerJoinEvent e) {
		if(main.getMessageGeneratingPlayer() != null && main.getMessageGeneratingPlayer().equals(e.getPlayer().getUniqueId())) {
			// Swaps the name (or the display name if the plain name is absent) for %player% and
			// turns section signs into '&', giving text that can be pasted into config.yml.
			String joinMessage = e.getJoinMessage().replace(e.getJoinMessage().contains(e.getPlayer().getName()) ? e.getPlayer().getName() : e.getPlayer().getDisplayName(), "%player%").replace(ChatColor.COLOR_CHAR, '&');
			// getTempLeaveMessage also clears the generating player, so this block runs once per
			// capture; the leave text must already have been stored by an earlier quit.
			String leaveMessage = main.getTempLeaveMessage().replace(ChatColor.COLOR_CHAR, '&');
			e.getPlayer().sendMessage(ChatColor.GREEN + "fakeJoinMessage: " + joinMessage);
			e.getPlayer().sendMessage(ChatColor.GREEN + "fakeLeaveMessage: " + leaveMessage);
			e.getPlayer().sendMessage(ChatColor.GREEN + "Now, copy and paste the output either from your latest.log or the console into your config.yml and restart the server or do /sjreload.");
			main.getLogger().info("fakeJoinMessage: " + joinMessage);
			main.getLogger().info("fakeLeaveMessage: " + leaveMessage);
		}
		InetAddress playerAddress = e.getPlayer().getAddress().getAddress();
		// Stealth needs all three: the permission, a tracked entry for this address, and the ping
		// threshold reached.
		if(e.getPlayer().hasPermission(main.USE_PERMISSION) && stealthPlayers.containsKey(playerAddress) && stealthPlayers.get(playerAddress).isStealth() ) {
			e.setJoinMessage(null);
			e.getPlayer().sendMessage(ChatColor.RED + "You have joined in stealth mode.");
			main.getLogger().info(e.getPlayer().getName() + " has joined in stealth mode.");
			for(String cmd : main.getCommands()) {
				// Commands run as the joining player, so the player's own permissions decide
				// whether each one succeeds.
				Bukkit.dispatchCommand(e.getPlayer(), cmd);
			}
		}
		// Removed on every join, stealth or not, so the next join from this address needs a fresh
		// run of pings.
		stealthPlayers.remove(playerAddress);
		recalculateIP(e.getPlayer());
	}
	
	/**
	 * MONITOR priority sees the quit message after other handlers have changed it.
	 */
	@EventHandler(priority = EventPriority.MONITOR)
	public void onLeave(PlayerQuitEvent e) {
		// Any quitting player's message is stored while a generating player is set, not only that
		// player's.
		if(main.getMessageGeneratingPlayer() != null) {
			if(e.getQuitMessage().contains(e.getPlayer().getName())) {
				main.setTempLeaveMessage(e.getQuitMessage().replace(e.getPlayer().getName(), "%player%"));
			} else if(e.getQuitMessage().contains(e.getPlayer().getDisplayName())) {
				main.setTempLeaveMessage(e.getQuitMessage().replace(e.getPlayer().getDisplayName(), "%player%"));
			} else {
				main.getLogger().warning("Could not locate player name " + e.getPlayer() + " in leave message.");
			}
		}
	}
	
	private void prune() {
		if(stealthPlayers.isEmpty()) {
			return;
		}
		Iterator<Map.Entry<InetAddress, StealthData>> iterator = stealthPlayers.entrySet().iterator();
		while(iterator.hasNext()) {
			Map.Entry<InetAddress, StealthData> entry = iterator.next();
			// E.g. with a window of 5000 ms, an entry last pinged 6000 ms ago is dropped.
			if(entry.getValue().getLastPing() < System.currentTimeMillis() - main.getMaxMs()) {
				iterator.remove();
			}
		}
	}
	
	/**
	 * Used after a reload; does nothing unless known-IP mode is on.
	 */
	void recalculateIPs() {
		if(!main.isOnlyAllowingKnownIPs()) {
			return;
		}
		for(Player player : Bukkit.getOnlinePlayers()) {
			recalculateIP(player);
		}
	}
	
	private void recalculateIP(Player player) {
		if(!main.isOnlyAllowingKnownIPs()) {
			return;
		}
		InetAddress playerAddress = player.getAddress().getAddress();
		// Permitted players missing from the list are added and told how to trigger stealth.
		if(!main.getIPs().contains(main.ip2String(playerAddress)) && player.hasPermission(main.USE_PERMISSION)) {
			main.addIP(playerAddress);
			player.sendMessage(ChatColor.GREEN + "You are now able to join in stealth mode. Simply "
					+ "ping the server using refresh on the server list screen " + StealthData.STEALTH_PINGS + " times "
					+ "within about " + main.getMaxMs()/1000D + " seconds of each other or until a message about stealth mode "
					+ "comes up on the server MOTD, then join immediately.");
		}
		if(!main.isRemovingPermissionlessIPs()) {
			return;
		}
		// Reached only when removePermissionlessIPs is on; listed addresses whose players lack the
		// permission are dropped.
		if(main.getIPs().contains(main.ip2String(playerAddress)) && !player.hasPermission(main.USE_PERMISSION)) {
			main.removeIP(playerAddress);
		}
	}
	
}
