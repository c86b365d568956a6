package me.SolvaRia.StealthJoin.commands;

import me.SolvaRia.StealthJoin.StealthJoin;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class ReloadCommand implements CommandExecutor {

	private StealthJoin main;
	
	public ReloadCommand(StealthJoin main) {
		this.main = main;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if(!sender.hasPermission(main.RELOAD_PERMISSION)) {
			sender.sendMessage(ChatColor.RED + "You do not have permission to do that.");
		} else {
			// Rereads config.yml from disk, so edited messages and IP settings apply without a
			// restart.
			main.reload(false);
			sender.sendMessage(ChatColor.GREEN + "StealthJoin has been reloaded.");
		}
		// Always true, so a refusal is not followed by usage text.
		return true;
	}
	
}
