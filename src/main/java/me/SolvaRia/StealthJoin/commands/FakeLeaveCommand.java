package me.SolvaRia.StealthJoin.commands;

import me.SolvaRia.StealthJoin.StealthJoin;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class FakeLeaveCommand implements CommandExecutor {

	private StealthJoin main;
	
	public FakeLeaveCommand(StealthJoin main) {
		this.main = main;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if(!sender.hasPermission(main.USE_PERMISSION)) {
			sender.sendMessage(ChatColor.RED + "You do not have permission to do that.");
		} else {
			// Every %player% becomes the sender's name, and the console appears as CONSOLE.
			Bukkit.broadcastMessage(main.getLeaveMessage().replace("%player%", sender.getName()));
		}
		// Returning true keeps Bukkit from also sending the command's usage text.
		return true;
	}
	
}
