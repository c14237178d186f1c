/*
 * Adapts Bukkit's CommandExecutor so that subclasses receive only the sender and arguments, and
 * only for labels in the alias list given to the constructor.
 */
package me.telretec.limitachievements.commands;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public abstract class BasicCommand implements CommandExecutor {
	
	private String[] aliases;
	
	public BasicCommand(String... aliases) {
		this.aliases = aliases;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		for (String s : aliases) {
			// Matching ignores case; an unmatched label returns false.
			if (s.equalsIgnoreCase(commandLabel)) return onCommand(sender, args);
		}
		return false;
	}
	
	public abstract boolean onCommand(CommandSender sender, String[] args);

}
