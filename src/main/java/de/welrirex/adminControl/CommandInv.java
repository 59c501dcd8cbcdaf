/*
 * Handles /inv with the subcommands see, clear, delete, freeze and unfreeze, gated by
 * admincontrol.inv or admincontrol.admin. see opens a 54-slot view of an online player's
 * inventory, or, for an offline name, of items stored in the data config under
 * offline_inventories. clear and delete change the online target's inventory directly. freeze and
 * unfreeze only add or remove the target's UUID in the plugin's shared frozen-inventory set. Tab
 * completion suggests subcommands, material names or online player names depending on argument
 * position.
 */
package de.welrirex.adminControl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.util.StringUtil;

public class CommandInv implements CommandExecutor, TabCompleter {
    private final AdminControlPanel plugin;
    public CommandInv(AdminControlPanel plugin) { this.plugin = plugin; }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!(sender instanceof Player p)) return true;
        if (!p.hasPermission("admincontrol.inv") && !p.hasPermission("admincontrol.admin")) {
            p.sendMessage(plugin.getMsg("no_permission"));
            return true;
        }

        // Every subcommand needs at least its name and one more argument.
        if (args.length < 2) {
            p.sendMessage(plugin.getMsg("invalid_args"));
            return true;
        }

        String subCommand = args[0].toLowerCase();

        // Remove all items of one material from an online target's inventory
        if (subCommand.equals("delete")) {
            // delete takes the material before the player, as in /inv delete diamond Steve.
            if (args.length < 3) {
                p.sendMessage(plugin.getMsg("invalid_args"));
                return true;
            }
            // Uppercasing lets lower-case input such as diamond_sword match.
            Material mat = Material.matchMaterial(args[1].toUpperCase());
            if (mat == null) {
                p.sendMessage(plugin.getPrefix() + "§cInvalid item name.");
                return true;
            }
            Player target = Bukkit.getPlayer(args[2]);
            if (target == null) {
                p.sendMessage(plugin.getMsg("player_offline"));
                return true;
            }
            // Removes every stack of that material from the target's inventory.
            target.getInventory().remove(mat);
            p.sendMessage(plugin.getMsg("item_deleted"));
            return true;
        }

        String targetName = args[1];
        Player target = Bukkit.getPlayer(targetName);
        
        // see is the only subcommand that works for offline names; the ones below need the target
        // online.
        if (subCommand.equals("see")) {
            if (target != null) {
                openAdminInvGui(p, target);
            } else {
                openOfflineInvGui(p, targetName);
            }
            return true;
        }

        if (target == null) {
            p.sendMessage(plugin.getMsg("player_offline"));
            return true;
        }

        // An unknown subcommand ends here with no message.
        switch (subCommand) {
            case "clear" -> {
                target.getInventory().clear();
                p.sendMessage(plugin.getMsg("inv_cleared").replace("%player%", target.getName()));
            }
            case "freeze" -> {
                // Freezing an already frozen player changes nothing, since the set ignores
                // duplicates.
                plugin.getFrozenInvPlayers().add(target.getUniqueId());
                p.sendMessage(plugin.getMsg("inv_frozen").replace("%player%", target.getName()));
            }
            case "unfreeze" -> {
                plugin.getFrozenInvPlayers().remove(target.getUniqueId());
                p.sendMessage(plugin.getMsg("inv_unfrozen").replace("%player%", target.getName()));
            }
        }
        return true;
    }

    public void openAdminInvGui(Player admin, Player target) {
        // The view is a separate inventory filled from the target's items with a fixed slot
        // mapping.
        Inventory gui = Bukkit.createInventory(null, 54, "§cInv: " + target.getName());
        
        // Storage slots 9-35 fill GUI slots 0-26, hotbar slots 0-8 fill GUI slots 27-35
        for (int i = 9; i < 36; i++) gui.setItem(i - 9, target.getInventory().getItem(i));
        // Example: hotbar slot 0 lands in GUI slot 27, and storage slot 9 in GUI slot 0.
        for (int i = 0; i < 9; i++) gui.setItem(i + 27, target.getInventory().getItem(i));

        // Dekorative Zeile
        ItemStack pane = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
        ItemMeta meta = pane.getItemMeta();
        if (meta != null) { meta.setDisplayName("§7* Row Divider *"); pane.setItemMeta(meta); }
        for (int i = 36; i <= 44; i++) gui.setItem(i, pane);

        // Slots 45-48 show helmet, chestplate, leggings and boots in that order, and slot 50 shows
        // the off-hand. Missing pieces leave their slot empty.
        gui.setItem(45, target.getInventory().getHelmet());
        gui.setItem(46, target.getInventory().getChestplate());
        gui.setItem(47, target.getInventory().getLeggings());
        gui.setItem(48, target.getInventory().getBoots());
        // Slots 49 and 51-53 get divider panes, so only the equipment slots in the bottom row hold
        // items.
        gui.setItem(49, pane);
        gui.setItem(50, target.getInventory().getItemInOffHand());
        
        for (int i = 51; i < 54; i++) gui.setItem(i, pane);
        admin.openInventory(gui);
    }

    public void openOfflineInvGui(Player admin, String targetName) {
        // The title and the data path both use the lowercased name, matching how notes are keyed.
        Inventory gui = Bukkit.createInventory(null, 54, "§cOffline Inv: " + targetName.toLowerCase());
        String path = "offline_inventories." + targetName.toLowerCase();

        // Each of the 54 GUI slots reads the stored item at inv.<slot>, and missing entries stay
        // empty.
        for(int i = 0; i < 54; i++) {
            ItemStack item = plugin.getDataConfig().getItemStack(path + ".inv." + i);
            if (item != null) {
                gui.setItem(i, item);
            }
        }
        
        // When nothing is stored for the player, divider panes are drawn at the same slots the
        // online view uses, leaving an otherwise empty grid.
        if (!plugin.getDataConfig().contains(path + ".inv")) {
            ItemStack pane = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
            for (int i = 36; i <= 44; i++) gui.setItem(i, pane);
            for (int i = 51; i < 54; i++) gui.setItem(i, pane);
            gui.setItem(49, pane);
        }
        
        admin.openInventory(gui);
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String alias, String[] args) {
        List<String> completions = new ArrayList<>();
        if (args.length == 1) {
            StringUtil.copyPartialMatches(args[0], Arrays.asList("see", "clear", "delete", "freeze", "unfreeze"), completions);
        } else if (args.length == 2) {
            // For delete the second argument is a material, offered as lowercase enum names.
            if (args[0].equalsIgnoreCase("delete")) {
                List<String> materials = new ArrayList<>();
                for (Material m : Material.values()) materials.add(m.name().toLowerCase());
                StringUtil.copyPartialMatches(args[1], materials, completions);
            } else {
                List<String> players = new ArrayList<>();
                for (Player p : Bukkit.getOnlinePlayers()) players.add(p.getName());
                StringUtil.copyPartialMatches(args[1], players, completions);
            }
        } else if (args.length == 3 && args[0].equalsIgnoreCase("delete")) {
            List<String> players = new ArrayList<>();
            for (Player p : Bukkit.getOnlinePlayers()) players.add(p.getName());
            StringUtil.copyPartialMatches(args[2], players, completions);
        }
        // Suggestions are returned sorted alphabetically.
        Collections.sort(completions);
        return completions;
    }
}
