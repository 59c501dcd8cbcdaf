/*
 * Toggles vanish for the sending admin. It records the state in the plugin's shared
 * vanished-players set and changes visibility only for players online at that moment.
 */
package de.welrirex.adminControl;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandVanish implements CommandExecutor {
    private final AdminControlPanel plugin;
    public CommandVanish(AdminControlPanel plugin) { this.plugin = plugin; }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!(sender instanceof Player p)) return true;
        if (!p.hasPermission("admincontrol.admin")) {
            p.sendMessage(plugin.getMsg("no_permission"));
            return true;
        }

        if (plugin.getVanishedPlayers().contains(p.getUniqueId())) {
            plugin.getVanishedPlayers().remove(p.getUniqueId());
            for (Player all : Bukkit.getOnlinePlayers()) {
                // Unvanishing shows the sender again to everyone online.
                all.showPlayer(plugin, p);
            }
            p.sendMessage(plugin.getMsg("vanish_off"));
        } else {
            plugin.getVanishedPlayers().add(p.getUniqueId());
            for (Player all : Bukkit.getOnlinePlayers()) {
                // Other admins keep seeing the vanished player; only players without
                // admincontrol.admin have them hidden.
                if (!all.hasPermission("admincontrol.admin")) {
                    all.hidePlayer(plugin, p);
                }
            }
            p.sendMessage(plugin.getMsg("vanish_on"));
        }
        return true;
    }
}
