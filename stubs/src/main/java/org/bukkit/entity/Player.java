// Bukkit API stand-in.
package org.bukkit.entity;

import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.util.UUID;

import org.bukkit.command.CommandSender;

public class Player extends CommandSender {

	private final InetSocketAddress address;

	public Player(String name, InetSocketAddress address, boolean op, PrintStream out) {
		super(name, op, out);
		this.address = address;
	}

	public UUID getUniqueId() {
		return UUID.nameUUIDFromBytes(getName().getBytes());
	}

	public String getDisplayName() {
		return getName();
	}

	public InetSocketAddress getAddress() {
		return address;
	}

}
