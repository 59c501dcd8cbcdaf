/*
 * Freezes or unfreezes an online player, named as the first argument, by flipping that player's
 * UUID in a collection held by the plugin, and tells the admin the new state. Only senders with
 * the admin permission may use it; any arguments after the name are ignored.
 */
package de.welrirex.adminControl;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandFreeze implements CommandExecutor {
    private final AdminControlPanel plugin;
    public CommandFreeze(AdminControlPanel plugin) { this.plugin = plugin; }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!(sender instanceof Player p)) return true;
        if (!p.hasPermission("admincontrol.admin")) {
            p.sendMessage(plugin.getMsg("no_permission"));
            return true;
        }

        if (args.length < 1) {
            p.sendMessage(plugin.getMsg("invalid_args"));
            return true;
        }

        Player target = Bukkit.getPlayer(args[0]);
        if (target == null) {
            p.sendMessage(plugin.getMsg("player_offline"));
            return true;
        }

        // Toggles the total freeze that EventListener enforces
        if (plugin.getTotallyFrozenPlayers().remove(target.getUniqueId())) {
            p.sendMessage(plugin.getMsg("player_unfrozen").replace("%player%", target.getName()));
        } else {
            plugin.getTotallyFrozenPlayers().add(target.getUniqueId());
            p.sendMessage(plugin.getMsg("player_frozen").replace("%player%", target.getName()));
        }
        return true;
    }
}
