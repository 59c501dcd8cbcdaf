/*
 * Handles /cp for admins. With the single argument maintenance it toggles maintenance mode;
 * otherwise it opens a 54-slot panel. The panel shows up to 45 online players as heads listing
 * their stored notes. It also has a maintenance status block in slot 49 and a reports button in
 * slot 45 showing the pending report count. Both the panel contents and the mode state come from
 * the shared plugin instance.
 */
package de.welrirex.adminControl;

import java.util.ArrayList;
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
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.util.StringUtil;

public class CommandCp implements CommandExecutor, TabCompleter {
    private final AdminControlPanel plugin;
    public CommandCp(AdminControlPanel plugin) { this.plugin = plugin; }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Console and other non-player senders are ignored silently.
        if (!(sender instanceof Player p)) return true;
        if (!p.hasPermission("admincontrol.admin")) {
            p.sendMessage(plugin.getMsg("no_permission"));
            return true;
        }

        // Any other argument, or none, falls through to the panel.
        if (args.length == 1 && args[0].equalsIgnoreCase("maintenance")) {
            plugin.setMaintenanceMode(!plugin.isMaintenanceMode());
            // Kicking happens only when the mode turns on, so turning it off kicks no one. Holders
            // of admincontrol.admin stay online.
            if (plugin.isMaintenanceMode()) {
                for (Player all : Bukkit.getOnlinePlayers()) {
                    if (!all.hasPermission("admincontrol.admin")) {
                        all.kickPlayer(plugin.getMsg("maintenance_kick"));
                    }
                }
            }
            // Closes whatever inventory the sender has open after the toggle.
            p.closeInventory();
            return true;
        }

        openMasterGui(p);
        return true;
    }

    public void openMasterGui(Player p) {
        Inventory gui = Bukkit.createInventory(null, 54, "§cAdmin Control Panel");
        int slot = 0;
        for (Player all : Bukkit.getOnlinePlayers()) {
            // Slots 0-44 hold heads and the bottom row is kept for the buttons, so players past
            // the 45th are left out.
            if (slot >= 45) break;
            ItemStack head = new ItemStack(Material.PLAYER_HEAD);
            SkullMeta meta = (SkullMeta) head.getItemMeta();
            if (meta != null) {
                meta.setOwningPlayer(all);
                meta.setDisplayName("§e" + all.getName());

                // Show the player's admin notes in the head's lore
                List<String> notes = plugin.getNotes(all.getName());
                List<String> lore = new ArrayList<>();
                lore.add("§7§m-------------------");
                lore.add("§6Active Notes:");
                if (notes.isEmpty()) {
                    lore.add(" §7None");
                } else {
                    for (int i = 0; i < notes.size(); i++) {
                        // Numbering starts at 0 so it matches the index that removeNote takes.
                        lore.add(" §b" + i + ". §f" + notes.get(i));
                    }
                }
                lore.add("§7§m-------------------");
                meta.setLore(lore);

                head.setItemMeta(meta);
            }
            gui.setItem(slot++, head);
        }
        
        // A redstone block means maintenance is on; an emerald block means it is off.
        ItemStack maintenanceItem = new ItemStack(plugin.isMaintenanceMode() ? Material.REDSTONE_BLOCK : Material.EMERALD_BLOCK);
        ItemMeta mMeta = maintenanceItem.getItemMeta();
        if (mMeta != null) {
            mMeta.setDisplayName(plugin.isMaintenanceMode() ? "§cMaintenance: ACTIVE" : "§aMaintenance: INACTIVE");
            maintenanceItem.setItemMeta(mMeta);
        }
        gui.setItem(49, maintenanceItem);

        // NETHER_STAR reports viewer button
        ItemStack reportsItem = new ItemStack(Material.NETHER_STAR);
        ItemMeta rMeta = reportsItem.getItemMeta();
        if (rMeta != null) {
            rMeta.setDisplayName("§c§lActive Player Reports");
            List<String> rLore = new ArrayList<>();
            // The count is read when the panel opens and does not change while it stays open.
            rLore.add("§7Pending open reports: §e" + plugin.getActiveReports().size());
            rLore.add("§7Click to view and handle entries.");
            rMeta.setLore(rLore);
            reportsItem.setItemMeta(rMeta);
        }
        gui.setItem(45, reportsItem);
        
        p.openInventory(gui);
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String alias, String[] args) {
        List<String> completions = new ArrayList<>();
        // Offers only maintenance for the first argument; later arguments get no suggestions.
        if (args.length == 1) StringUtil.copyPartialMatches(args[0], Collections.singletonList("maintenance"), completions);
        return completions;
    }
}
