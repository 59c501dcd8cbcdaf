/*
 * Lets an admin mute chat. "global" flips a server-wide flag on the plugin, while "mute" or
 * "demute" with an online player's name adds or removes that player's UUID in the plugin's muted
 * collection. Each path only changes this shared state and replies with a configured message.
 * Every path returns true, so Bukkit never prints the command's usage text.
 */
package de.welrirex.adminControl;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandChat implements CommandExecutor {
    private final AdminControlPanel plugin;
    public CommandChat(AdminControlPanel plugin) { this.plugin = plugin; }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Console and command-block senders are ignored without any reply.
        if (!(sender instanceof Player p)) return true;
        if (!p.hasPermission("admincontrol.admin")) {
            p.sendMessage(plugin.getMsg("no_permission"));
            return true;
        }

        // Checked before the argument count because "global" takes no player. "global Bob" falls
        // through and, once Bob is found, ends in the default branch as an unknown subcommand.
        if (args.length == 1 && args[0].equalsIgnoreCase("global")) {
            plugin.setGlobalChatMuted(!plugin.isGlobalChatMuted());
            p.sendMessage(plugin.getMsg(plugin.isGlobalChatMuted() ? "global_mute_on" : "global_mute_off"));
            return true;
        }

        if (args.length < 2) {
            p.sendMessage(plugin.getMsg("invalid_args"));
            return true;
        }

        // The target must be online even to demute, since the name is resolved only through
        // Bukkit.getPlayer.
        Player target = Bukkit.getPlayer(args[1]);
        if (target == null) {
            p.sendMessage(plugin.getMsg("player_offline"));
            return true;
        }

        switch (args[0].toLowerCase()) {
            case "mute" -> {
                plugin.getMutedPlayers().add(target.getUniqueId());
                p.sendMessage(plugin.getMsg("player_muted").replace("%player%", target.getName()));
            }
            case "demute" -> {
                plugin.getMutedPlayers().remove(target.getUniqueId());
                p.sendMessage(plugin.getMsg("player_unmuted").replace("%player%", target.getName()));
            }
            default -> p.sendMessage(plugin.getMsg("invalid_args"));
        }
        return true;
    }
}
