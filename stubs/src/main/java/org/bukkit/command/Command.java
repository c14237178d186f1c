// Stand-in for Bukkit's org.bukkit.command.Command.
package org.bukkit.command;

/**
 * Built from its usage text alone; Bukkit's Command constructor takes the command name.
 */
public abstract class Command {

	private final String usage;

	protected Command(String usage) {
		this.usage = usage;
	}

	public String getUsage() {
		return usage;
	}
}
