package me.SolvaRia.StealthJoin.commands;

import me.SolvaRia.StealthJoin.StealthJoin;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class StealthCommand implements CommandExecutor {

	private StealthJoin main;
	
	public StealthCommand(StealthJoin main) {
		this.main = main;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// This checks the reload permission, not the use permission. The console is refused
		// because it cannot leave and rejoin.
		if(!(sender instanceof Player) || !sender.hasPermission(main.RELOAD_PERMISSION)) {
			sender.sendMessage(ChatColor.RED + "Only a player with stealthjoin.reload can do that.");
		} else {
			main.setMessageGeneratingPlayer((Player) sender);
			sender.sendMessage(ChatColor.GREEN + "Now leave and rejoin the server.");
		}
		return true;
	}
	
}
