/*
 * Enforces the plugin's moderation states and drives its chest-style admin menus. Each handler
 * reads the sets, maps and flags held by the AdminControlPanel instance (vanish, mute, three kinds
 * of freeze, chat history, reports, maintenance) to cancel, redirect or rewrite events. Menu
 * clicks are routed by the colour-stripped view title and mostly turned into player commands. On
 * quit the player's items go into the data config under their lowercase name in a 54-slot mirror
 * layout. Closing an offline editor rewrites that entry and marks it modified, and the next join
 * restores it only when that mark exists, then deletes the entry.
 */
package de.welrirex.adminControl;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class EventListener implements Listener {

    // A player's next chat line must wait this long after the last one
    private static final long CHAT_COOLDOWN_MILLIS = 2000;

    /**
     * Holds no state of its own; every set, map, message and the data config are reached through
     * this reference, so changes made elsewhere in the plugin apply from the next event.
     */
    private final AdminControlPanel plugin;

    public EventListener(AdminControlPanel plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerLogin(PlayerLoginEvent e) {
        Player p = e.getPlayer();
        // Checks if the player is allowed to join during maintenance
        if (plugin.isMaintenanceMode() && !p.hasPermission("admincontrol.admin")) {
            // Login runs before the player enters the world, so disallowing here refuses the
            // connection with the configured message; holders of admincontrol.admin still get in.
            e.disallow(PlayerLoginEvent.Result.KICK_OTHER, plugin.getMsg("maintenance_kick"));
        }
    }

    /**
     * The vanish block and the ender-chest freeze block run one after the other, and cancelling in
     * the first does not skip the second.
     */
    @EventHandler
    public void onVanishInteract(PlayerInteractEvent e) {
        Player p = e.getPlayer();

        // 1. SILENT CHEST LOGIC (For Vanished Admins)
        if (plugin.getVanishedPlayers().contains(p.getUniqueId())) {
            if (e.getAction() == Action.RIGHT_CLICK_BLOCK && e.getClickedBlock() != null) {
                Block b = e.getClickedBlock();

                // Check if the clicked block is any type of storage chest
                if (b.getType() == Material.CHEST || b.getType() == Material.TRAPPED_CHEST || b.getType() == Material.ENDER_CHEST) {
                    e.setCancelled(true); // Prevent opening the physical animation
                    p.sendMessage(plugin.getMsg("silent_chest"));

                    if (b.getType() == Material.ENDER_CHEST) {
                        // An ender chest's contents belong to the player, not the block, so the
                        // vanished player sees their own ender chest.
                        p.openInventory(p.getEnderChest()); // Open the virtual enderchest directly
                    } else {
                        // The cast holds because both CHEST and TRAPPED_CHEST blocks have a Chest
                        // state; the live container inventory is opened, so any edits change the
                        // real chest.
                        Chest chest = (Chest) b.getState();
                        p.openInventory(chest.getInventory()); // Open the chest inventory
                    }
                }
            }
        }

        // 2. FROZEN ENDERCHEST LOGIC (Prevents interacting with all Ender Chests when frozen)
        if (e.getAction() == Action.RIGHT_CLICK_BLOCK && e.getClickedBlock() != null) {
            if (e.getClickedBlock().getType() == Material.ENDER_CHEST) {
                // This check applies to every player, admins included, whether or not they are
                // vanished.
                if (plugin.getFrozenEchestPlayers().contains(p.getUniqueId())) {
                    e.setCancelled(true);
                    p.sendMessage(plugin.getMsg("frozen_action_denied"));
                }
            }
        }
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent e) {
        Player p = e.getPlayer();
        // Entries are keyed by the lowercased name rather than the UUID; the join and close
        // handlers build the same key, so all three meet only when the names match.
        String path = "offline_inventories." + p.getName().toLowerCase();

        // 1. Map the 36 inventory slots to a fixed 54-slot "mirror" inventory
        Inventory fullInv = Bukkit.createInventory(null, 54);

        // Save Main Inventory (0-26 in GUI mapped to 9-35 in MC)
        for (int i = 9; i < 36; i++) {
            fullInv.setItem(i - 9, p.getInventory().getItem(i));
        }
        // Save Hotbar (27-35 in GUI mapped to 0-8 in MC)
        for (int i = 0; i < 9; i++) {
            fullInv.setItem(i + 27, p.getInventory().getItem(i));
        }

        // Map Armor and Off-hand to the bottom row of the GUI
        fullInv.setItem(45, p.getInventory().getHelmet());
        fullInv.setItem(46, p.getInventory().getChestplate());
        fullInv.setItem(47, p.getInventory().getLeggings());
        fullInv.setItem(48, p.getInventory().getBoots());
        fullInv.setItem(50, p.getInventory().getItemInOffHand());

        // Write the mirror inventory to the data config
        for (int i = 0; i < 54; i++) {
            // Empty slots give null, and setting null on a Bukkit config path removes the key, so
            // older items at that index are cleared.
            plugin.getDataConfig().set(path + ".inv." + i, fullInv.getItem(i));
        }

        // 2. Save EnderChest (Standard 1:1 mapping for 27 slots)
        for (int i = 0; i < 27; i++) {
            plugin.getDataConfig().set(path + ".echest." + i, p.getEnderChest().getItem(i));
        }

        plugin.saveDataConfig();

        // Remove from vanished list, and let those who stay online see the player again
        if (plugin.getVanishedPlayers().remove(p.getUniqueId())) {
            for (Player all : Bukkit.getOnlinePlayers()) all.showPlayer(plugin, p);
        }
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent e) {
        Player p = e.getPlayer();
        String path = "offline_inventories." + p.getName().toLowerCase();

        // Quit never writes the modified flag; only the offline editors in onInventoryClose set
        // it. A plain quit and rejoin therefore keeps the live inventory and leaves the snapshot
        // in place.
        if (plugin.getDataConfig().contains(path + ".modified")) {
            // 1. Restore Main Inventory
            for (int i = 0; i <= 26; i++) {
                // Reverses the quit mapping, e.g. inv.30 goes back to hotbar slot 3. A missing key
                // yields null from getItemStack, which empties that slot.
                p.getInventory().setItem(i + 9, plugin.getDataConfig().getItemStack(path + ".inv." + i));
            }
            for (int i = 27; i <= 35; i++) {
                p.getInventory().setItem(i - 27, plugin.getDataConfig().getItemStack(path + ".inv." + i));
            }

            // 2. Restore Armor
            p.getInventory().setHelmet(plugin.getDataConfig().getItemStack(path + ".inv.45"));
            p.getInventory().setChestplate(plugin.getDataConfig().getItemStack(path + ".inv.46"));
            p.getInventory().setLeggings(plugin.getDataConfig().getItemStack(path + ".inv.47"));
            p.getInventory().setBoots(plugin.getDataConfig().getItemStack(path + ".inv.48"));

            // 3. Restore Off-hand
            p.getInventory().setItemInOffHand(plugin.getDataConfig().getItemStack(path + ".inv.50"));

            // 4. Restore EnderChest
            for (int i = 0; i < 27; i++) {
                p.getEnderChest().setItem(i, plugin.getDataConfig().getItemStack(path + ".echest." + i));
            }

            // 5. Clear the data for this player so their inventory isn't restored again on the next join
            plugin.getDataConfig().set(path, null);
            plugin.saveDataConfig();

            // Force update the client to show the restored items
            p.updateInventory();
        }

        // Handle invisibility for newly joined players based on current vanish state
        for (Player van : Bukkit.getOnlinePlayers()) {
            if (plugin.getVanishedPlayers().contains(van.getUniqueId()) && !p.hasPermission("admincontrol.admin")) {
                p.hidePlayer(plugin, van);
            }
        }
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent e) {
        if (!(e.getWhoClicked() instanceof Player)) return;
        Player clicker = (Player) e.getWhoClicked();
        // Menu titles are created with colour codes, so those are stripped here and the
        // comparisons below use plain text.
        String title = ChatColor.stripColor(e.getView().getTitle());

        // Freeze UI Logic (Blocks clicks if the player is inventory-frozen)
        if (plugin.getFrozenInvPlayers().contains(clicker.getUniqueId())) { e.setCancelled(true); return; }
        if (e.getView().getTopInventory().getType() == InventoryType.ENDER_CHEST &&
                plugin.getFrozenEchestPlayers().contains(clicker.getUniqueId())) { e.setCancelled(true); return; }

        // Plugin GUIs are created without a holder; containers in the world (which can carry custom names) are not GUIs
        if (e.getView().getTopInventory().getHolder() != null) return;

        // GUI: Main Control Panel
        if (title.equals("Admin Control Panel")) {
            e.setCancelled(true);
            if (e.getCurrentItem() == null) return;
            if (e.getCurrentItem().getType() == Material.PLAYER_HEAD) {
                // Player heads carry the target's name as their coloured display name
                String targetName = ChatColor.stripColor(e.getCurrentItem().getItemMeta().getDisplayName());
                openPlayerManageGui(clicker, targetName);
            } else if (e.getRawSlot() == 49) { // Maintenance Toggle
                clicker.performCommand("cp maintenance");
            } else if (e.getRawSlot() == 45) { // Reports button
                openReportsGui(clicker);
            }
            return;
        }

        // GUI: Global Active Reports
        if (title.equals("Global Active Reports")) {
            e.setCancelled(true);
            if (e.getCurrentItem() == null || e.getCurrentItem().getType() == Material.BARRIER) return;

            if (e.getRawSlot() == 44) { // Back to Dashboard
                clicker.performCommand("cp");
                return;
            }

            // openReportsGui puts report n in slot n, so the raw slot is the list index; clicking
            // slot 3 deletes the fourth report and reopens the refreshed list.
            int reportIndex = e.getRawSlot();
            if (reportIndex < plugin.getActiveReports().size()) {
                plugin.getActiveReports().remove(reportIndex); // Delete the clicked report
                openReportsGui(clicker); // Refresh the list
            }
            return;
        }

        // GUI: Individual Player Management
        if (title.startsWith("Manage: ")) {
            e.setCancelled(true);
            if (e.getCurrentItem() == null) return;
            // The target name comes only from the title, so the menu keeps working after the
            // target leaves, though the mute toggle then does nothing.
            String targetName = title.replace("Manage: ", "").trim();

            // The cases match the slots filled by openPlayerManageGui; clicks on any other slot
            // are still cancelled but do nothing.
            switch (e.getRawSlot()) {
                case 10: // View Inventory
                    clicker.performCommand("inv see " + targetName);
                    break;
                case 12: // View Enderchest
                    clicker.performCommand("echest see " + targetName);
                    break;
                case 14: // Toggle Freeze
                    clicker.performCommand("freeze " + targetName);
                    // The menu is rebuilt so the freeze icon shows the current state of the
                    // totally frozen set.
                    openPlayerManageGui(clicker, targetName); // Refresh GUI
                    break;
                case 16: // Toggle Mute
                    // Mute state is keyed by UUID, which is only available here for an online
                    // target.
                    Player t = Bukkit.getPlayer(targetName);
                    if (t != null) {
                        if (plugin.getMutedPlayers().contains(t.getUniqueId())) clicker.performCommand("chat demute " + targetName);
                        else clicker.performCommand("chat mute " + targetName);
                        openPlayerManageGui(clicker, targetName); // Refresh GUI
                    }
                    break;
                case 28: // Kick Player
                    Player kickTarget = Bukkit.getPlayer(targetName);
                    // After the kick the dashboard is reopened through the cp command.
                    if (kickTarget != null) kickTarget.kickPlayer(plugin.getMsg("kick_gui_reason"));
                    clicker.performCommand("cp");
                    break;
                case 34: // Back to Dashboard
                    clicker.performCommand("cp");
                    break;

            }
            return;
        }

        // GUI: Inventory Mirroring
        if (e.getView().getTitle().startsWith("§cInv: ")) {
            if (e.getCurrentItem() != null && e.getCurrentItem().getType() == Material.GRAY_STAINED_GLASS_PANE) {
                int slot = e.getRawSlot();
                // Cancel clicks on the filler panes in the separator row and the bottom row
                if ((slot >= 36 && slot <= 44) || slot == 49 || slot >= 51) {
                    e.setCancelled(true);
                    return;
                }
            }
            String targetName = title.replace("Inv: ", "").trim();
            Player target = Bukkit.getPlayer(targetName);
            // With the target offline there is nothing to sync to, so the click is cancelled and
            // the view closed.
            if (target == null) {
                e.setCancelled(true);
                clicker.closeInventory();
                return;
            }
            // Mirroring callback to live sync gamestates
            Bukkit.getScheduler().runTask(plugin, () -> {
                Inventory gui = e.getView().getTopInventory();
                for (int i = 0; i <= 26; i++) target.getInventory().setItem(i + 9, gui.getItem(i));
                for (int i = 27; i <= 35; i++) target.getInventory().setItem(i - 27, gui.getItem(i));
                target.getInventory().setHelmet(gui.getItem(45));
                target.getInventory().setChestplate(gui.getItem(46));
                target.getInventory().setLeggings(gui.getItem(47));
                target.getInventory().setBoots(gui.getItem(48));
                target.getInventory().setItemInOffHand(gui.getItem(50));
                target.updateInventory();
            });
        }
    }

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent e) {
        // Plugin GUIs are created without a holder; containers in the world (which can carry custom names) are not GUIs
        if (e.getView().getTopInventory().getHolder() != null) return;
        String title = ChatColor.stripColor(e.getView().getTitle());
        String targetName;
        String path;

        if (title.startsWith("Offline Inv: ")) {
            // The name is lowercased to match the key written by onPlayerQuit.
            targetName = title.replace("Offline Inv: ", "").trim().toLowerCase();
            path = "offline_inventories." + targetName;

            // Save the 54-slot mirror inventory directly
            for (int i = 0; i < 54; i++) {
                // All 54 slots are stored, but onPlayerJoin reads back only 0-35, 45-48 and 50;
                // items in other slots stay in the config until that join deletes the entry.
                plugin.getDataConfig().set(path + ".inv." + i, e.getInventory().getItem(i));
            }
            // This flag is the only trigger for the restore in onPlayerJoin.
            plugin.getDataConfig().set(path + ".modified", true);
            plugin.saveDataConfig();
        }
        else if (title.startsWith("Offline EChest: ")) {
            targetName = title.replace("Offline EChest: ", "").trim().toLowerCase();
            path = "offline_inventories." + targetName;

            // Save EnderChest
            for (int i = 0; i < 27; i++) {
                // This branch marks the entry modified too, so the next join also restores the
                // inventory snapshot from the quit.
                plugin.getDataConfig().set(path + ".echest." + i, e.getInventory().getItem(i));
            }
            plugin.getDataConfig().set(path + ".modified", true);
            plugin.saveDataConfig();
        }
    }

    /**
     * The title prefix must match the Manage: check in onInventoryClick after stripping. With the
     * target offline, Bukkit.getPlayer gives null and both toggles show their inactive state.
     */
    private void openPlayerManageGui(Player admin, String targetName) {
        Inventory gui = Bukkit.createInventory(null, 45, "§cManage: " + targetName);
        Player target = Bukkit.getPlayer(targetName);

        // Standard Options
        gui.setItem(10, createGuiItem(Material.CHEST, "§aView Inventory"));
        gui.setItem(12, createGuiItem(Material.ENDER_CHEST, "§5View Enderchest"));

        // Totally Frozen
        boolean isFrozen = target != null && plugin.getTotallyFrozenPlayers().contains(target.getUniqueId());
        // Freeze state is read from the totally frozen set, so a player frozen only in inventory
        // or ender chest shows ICE and Freeze Player.
        gui.setItem(14, createGuiItem(isFrozen ? Material.PACKED_ICE : Material.ICE, isFrozen ? "§bUnfreeze Player" : "§cFreeze Player"));

        // Chat Muted
        boolean isMuted = target != null && plugin.getMutedPlayers().contains(target.getUniqueId());
        gui.setItem(16, createGuiItem(isMuted ? Material.REDSTONE_TORCH : Material.BARRIER, isMuted ? "§aUnmute Chat" : "§cMute Chat"));

        // Kick Player
        gui.setItem(28, createGuiItem(Material.IRON_DOOR, "§4Kick Player"));

        // Back Button
        gui.setItem(34, createGuiItem(Material.ARROW, "§7Back to List"));
        admin.openInventory(gui);
    }

    private void openReportsGui(Player admin) {
        Inventory gui = Bukkit.createInventory(null, 45, "§cGlobal Active Reports");
        int slot = 0;
        for (Report r : plugin.getActiveReports()) {
            // Reports fill slots 0-39 in list order, slots 40-43 stay empty and 44 holds the back
            // button, so the report at index 40 or later is not shown.
            if (slot >= 40) break; // Only the first 40 slots hold reports
            ItemStack paper = new ItemStack(Material.PAPER);
            ItemMeta meta = paper.getItemMeta();
            // If no meta is available the paper is still placed, just without name or lore.
            if (meta != null) {
                meta.setDisplayName("§eReport against: §c" + r.getTarget());
                List<String> lore = new ArrayList<>();
                lore.add("§7From: §f" + r.getReporter());
                lore.add("§7Reason: §b" + r.getReason());
                lore.add(" ");
                lore.add("§a[Click to mark as resolved/delete]");
                meta.setLore(lore);
                paper.setItemMeta(meta);
            }
            gui.setItem(slot++, paper);
        }
        gui.setItem(44, createGuiItem(Material.ARROW, "§7Back to Dashboard"));
        admin.openInventory(gui);
    }

    /**
     * Builds a menu button with a display name; with no meta the item keeps its default name.
     */
    private ItemStack createGuiItem(Material mat, String name) {
        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) { meta.setDisplayName(name); item.setItemMeta(meta); }
        return item;
    }

    @EventHandler
    public void onChat(AsyncPlayerChatEvent e) {
        Player p = e.getPlayer();
        // A personal mute applies to everyone, admins included, while the global mute exempts
        // holders of admincontrol.admin.
        if (plugin.getMutedPlayers().contains(p.getUniqueId())) {
            e.setCancelled(true);
            p.sendMessage(plugin.getMsg("chat_muted"));
            return;
        }
        if (plugin.isGlobalChatMuted() && !p.hasPermission("admincontrol.admin")) {
            e.setCancelled(true);
            p.sendMessage(plugin.getMsg("chat_global_muted"));
            return;
        }

        // Anti-spam: too soon after the player's last line, or the same line again
        long now = System.currentTimeMillis();
        Long lastTime = plugin.getLastMessageTime().get(p.getUniqueId());
        // Both maps are updated only when a line is accepted, so blocked attempts don't restart
        // the timer; with a last line at 10000 ms and now 11500 ms the gap is 1500, below 2000, so
        // the line is blocked. A line identical to the last accepted one is blocked however much
        // time has passed.
        if ((lastTime != null && now - lastTime < CHAT_COOLDOWN_MILLIS) || e.getMessage().equals(plugin.getLastMessageContent().get(p.getUniqueId()))) {
            e.setCancelled(true);
            p.sendMessage(plugin.getMsg("chat_spam"));
            return;
        }
        plugin.getLastMessageTime().put(p.getUniqueId(), now);
        plugin.getLastMessageContent().put(p.getUniqueId(), e.getMessage());
    }

    @EventHandler
    public void onMove(PlayerMoveEvent e) {
        // Only position is compared, so a frozen player can still turn their head; setTo(from)
        // moves them back, and the message is sent for each blocked move.
        if (plugin.getTotallyFrozenPlayers().contains(e.getPlayer().getUniqueId()) &&
                (e.getFrom().getX() != e.getTo().getX() || e.getFrom().getZ() != e.getTo().getZ() || e.getFrom().getY() != e.getTo().getY())) {
            e.setTo(e.getFrom());
            e.getPlayer().sendMessage(plugin.getMsg("frozen_action_denied"));
        }
    }

    @EventHandler
    public void onBreak(BlockBreakEvent e) {
        // Totally frozen players can't break blocks; the cancel sends no message.
        if (plugin.getTotallyFrozenPlayers().contains(e.getPlayer().getUniqueId())) e.setCancelled(true);
    }

    @EventHandler
    public void onPlace(BlockPlaceEvent e) {
        // Placing is blocked the same way, also without a message.
        if (plugin.getTotallyFrozenPlayers().contains(e.getPlayer().getUniqueId())) e.setCancelled(true);
    }

    @EventHandler
    public void onDrop(PlayerDropItemEvent e) {
        // Ender-chest freeze alone does not stop dropping items; only inventory or total freeze
        // does.
        if (plugin.getFrozenInvPlayers().contains(e.getPlayer().getUniqueId()) || plugin.getTotallyFrozenPlayers().contains(e.getPlayer().getUniqueId())) {
            e.setCancelled(true);
        }
    }
}
