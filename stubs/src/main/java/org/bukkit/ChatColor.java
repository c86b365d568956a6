// Bukkit API stand-in.
package org.bukkit;

public enum ChatColor {

	/**
	 * Only three of Bukkit's colors.
	 */
	RED('c'), GREEN('a'), YELLOW('e');

	public static final char COLOR_CHAR = '\u00a7';

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "" + COLOR_CHAR + code;
	}

}
