// Bukkit API stand-in.
package org.bukkit.command;

import java.io.PrintStream;

import org.bukkit.permissions.Permission;

public class CommandSender {

	private final String name;
	private final boolean op;
	private final PrintStream out;

	public CommandSender(String name, boolean op, PrintStream out) {
		this.name = name;
		this.op = op;
		this.out = out;
	}

	public String getName() {
		return name;
	}

	/**
	 * The permission is ignored and op status alone decides, unlike Bukkit.
	 */
	public boolean hasPermission(Permission permission) {
		return op;
	}

	public void sendMessage(String message) {
		out.println("[to " + name + "] " + message);
	}

}
