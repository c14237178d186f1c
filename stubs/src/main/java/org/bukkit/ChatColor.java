// Stand-in for Bukkit's org.bukkit.ChatColor: the colours the plug-in uses.
package org.bukkit;

public enum ChatColor {
	AQUA('b'), RED('c'), GOLD('6'), YELLOW('e');

	public static final char COLOR_CHAR = '\u00A7';

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return new String(new char[] { COLOR_CHAR, code });
	}
}
