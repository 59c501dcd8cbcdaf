/*
 * Lets staff inspect and control ender chests. "see" opens an online player's real ender chest;
 * for an offline name it builds a 27-slot copy from the plugin's data file. "clear", "freeze" and
 * "unfreeze" need the player online: they empty the chest, or add or remove the UUID in the
 * plugin's frozen-echest collection. Tab completion offers the four subcommands first and online
 * names second, sorted.
 */
package de.welrirex.adminControl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.util.StringUtil;

public class CommandEchest implements CommandExecutor, TabCompleter {
    private final AdminControlPanel plugin;
    public CommandEchest(AdminControlPanel plugin) { this.plugin = plugin; }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!(sender instanceof Player p)) return true;
        // Either the echest permission or the general admin permission is enough.
        if (!p.hasPermission("admincontrol.echest") && !p.hasPermission("admincontrol.admin")) {
            p.sendMessage(plugin.getMsg("no_permission"));
            return true;
        }

        if (args.length < 2) {
            p.sendMessage(plugin.getMsg("invalid_args"));
            return true;
        }

        String subCommand = args[0].toLowerCase();
        String targetName = args[1];
        // Looked up before branching because "see" falls back to stored data when this is null,
        // while every other subcommand then stops with player_offline.
        Player target = Bukkit.getPlayer(targetName);

        if (subCommand.equals("see")) {
            if (target != null) {
                p.openInventory(target.getEnderChest()); // Edited live
            } else {
                openOfflineEchestGui(p, targetName);
            }
            return true;
        }

        if (target == null) {
            p.sendMessage(plugin.getMsg("player_offline"));
            return true;
        }

        // There is no default case, so an unknown subcommand with an online target sends no reply
        // at all.
        switch (subCommand) {
            case "clear" -> {
                target.getEnderChest().clear();
                p.sendMessage(plugin.getMsg("echest_cleared").replace("%player%", target.getName()));
            }
            case "freeze" -> {
                plugin.getFrozenEchestPlayers().add(target.getUniqueId());
                p.sendMessage(plugin.getMsg("echest_frozen").replace("%player%", target.getName()));
            }
            case "unfreeze" -> {
                plugin.getFrozenEchestPlayers().remove(target.getUniqueId());
                p.sendMessage(plugin.getMsg("echest_unfrozen").replace("%player%", target.getName()));
            }
        }
        return true;
    }

    // Saved on close and restored at the next join by EventListener
    public void openOfflineEchestGui(Player admin, String targetName) {
        // The name is lower-cased for both title and data path, so "Steve" reads
        // offline_inventories.steve.echest.0 through .26. A slot with nothing stored gets null and
        // stays empty.
        Inventory gui = Bukkit.createInventory(null, 27, "§cOffline EChest: " + targetName.toLowerCase());
        String path = "offline_inventories." + targetName.toLowerCase() + ".echest.";
        for (int i = 0; i < 27; i++) gui.setItem(i, plugin.getDataConfig().getItemStack(path + i));
        admin.openInventory(gui);
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String alias, String[] args) {
        List<String> completions = new ArrayList<>();
        // While the first word is typed, copyPartialMatches keeps the options that start with it,
        // ignoring case; for example "f" gives only freeze.
        if (args.length == 1) {
            StringUtil.copyPartialMatches(args[0], Arrays.asList("see", "clear", "freeze", "unfreeze"), completions);
        } else if (args.length == 2) {
            List<String> players = new ArrayList<>();
            // Only online names are suggested, although "see" also accepts offline ones.
            for (Player p : Bukkit.getOnlinePlayers()) players.add(p.getName());
            StringUtil.copyPartialMatches(args[1], players, completions);
        }
        Collections.sort(completions);
        return completions;
    }
}
