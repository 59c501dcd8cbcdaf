// Stand-in for a Minecraft server: loads the plug-in from plugin.yml; main() is the console.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Chest;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
    final PluginManager pluginManager = new PluginManager();
    final BukkitScheduler scheduler = new BukkitScheduler();
    final Map<String, Player> online = new LinkedHashMap<>();
    // The world keeps each player who ever joined, with inventory and ender chest, and one block of each kind
    private final Map<String, Player> known = new HashMap<>();
    private final Map<Material, Block> blocks = new HashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final StringBuilder out = new StringBuilder();

    @SuppressWarnings("unchecked")
    public Server(File folder) throws Exception {
        Bukkit.server = this;
        blocks.put(Material.CHEST, new Block(Material.CHEST, new Chest()));
        blocks.put(Material.TRAPPED_CHEST, new Block(Material.TRAPPED_CHEST, new Chest()));
        blocks.put(Material.ENDER_CHEST, new Block(Material.ENDER_CHEST, new BlockState()));

        Map<String, Object> description;
        try (InputStream in = Server.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        for (String command : ((Map<String, Object>) description.get("commands")).keySet()) {
            // Only command names are registered here; aliases and other plugin.yml settings are
            // ignored, unlike Bukkit.
            commands.put(command, new PluginCommand());
        }
        String name = (String) description.get("name");
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(name, new File(folder, "plugins/" + name), commands);
        plugin.onEnable();
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File(args.length > 0 ? args[0] : "target/server"));
        System.out.println("Server started; type actions, one a line (see README.md)");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (!line.isBlank()) System.out.print(server.handle(line));
        }
    }

    // Runs one console action, then the tasks of the next tick; returns what it printed
    public String handle(String line) {
        out.setLength(0);
        try {
            act(line);
            // Exactly one scheduler tick passes after each console line, whereas a real server
            // advances about twenty ticks a second on its own.
            scheduler.tick();
        } catch (RuntimeException e) {
            print("error: " + e);
        }
        return out.toString();
    }

    public void print(String line) { out.append(line).append('\n'); }

    private void act(String line) {
        String[] words = line.split(" ");
        if (words[0].equals("join")) {
            join(words[1], Arrays.asList(words).subList(2, words.length));
            return;
        }
        Player p = online.get(words.length > 1 ? words[1].toLowerCase() : "");
        if (words[0].equals("quit") && p != null) {
            quit(p);
            return;
        }
        p = online.get(words[0].toLowerCase());
        if (p == null || words.length < 2) {
            print("no such player online, or no action: " + line);
            return;
        }
        String rest = line.substring(words[0].length() + 1);
        if (rest.startsWith("/")) {
            dispatch(p, rest.substring(1));
            return;
        }
        String argument = rest.substring(words[1].length()).strip();
        switch (words[1]) {
            case "tab" -> tab(p, rest.substring(words[1].length()).stripLeading().substring(1));
            case "click" -> {
                int slot = Integer.parseInt(argument);
                InventoryView view = p.getOpenInventory();
                if (!cancelled(p, "click " + slot, new InventoryClickEvent(p, view, slot))) {
                    ItemStack item = view.getTopInventory().getItem(slot);
                    if (item != null) print(p.getName() + " takes " + describe(slot, item));
                    // The clicked item is simply removed from the top inventory, whereas the game
                    // would move it onto the player's cursor.
                    view.getTopInventory().setItem(slot, null);
                }
            }
            case "close" -> {
                p.closeInventory();
                print(p.getName() + " closes the inventory");
            }
            case "chat" -> {
                if (!cancelled(p, "chat", new AsyncPlayerChatEvent(p, argument))) print("<" + p.getName() + "> " + argument);
            }
            case "move" -> {
                Location from = p.getLocation();
                PlayerMoveEvent move = new PlayerMoveEvent(p, from, new Location(from.getX() + 1, from.getY(), from.getZ()));
                pluginManager.callEvent(move);
                // The player also stays put when a handler sets the destination to the very start
                // Location object. On a cancelled move, a real server would also teleport the
                // player back.
                if (move.isCancelled() || move.getTo() == from) {
                    print(p.getName() + " move: cancelled");
                } else {
                    p.teleport(move.getTo());
                    print(p.getName() + " moves to x=" + move.getTo().getX());
                }
            }
            case "break" -> {
                if (!cancelled(p, "break", new BlockBreakEvent(p))) print(p.getName() + " breaks a block");
            }
            case "place" -> {
                if (!cancelled(p, "place", new BlockPlaceEvent(p))) print(p.getName() + " places a block");
            }
            case "drop" -> {
                ItemStack held = p.getInventory().getItem(0);
                if (held != null && !cancelled(p, "drop", new PlayerDropItemEvent(p))) {
                    p.getInventory().setItem(0, null);
                    print(p.getName() + " drops " + describe(0, held));
                }
            }
            case "interact" -> {
                Block block = blocks.get(Material.matchMaterial(argument));
                if (block != null && !cancelled(p, "interact", new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, block))) {
                    // A chest block opens its own shared inventory; the ender chest block opens
                    // the player's personal ender chest.
                    p.openInventory(block.getState() instanceof Chest chest ? chest.getInventory() : p.getEnderChest());
                }
            }
            case "give" -> give(p, argument.split(" "));
            case "look" -> {
                print(p.getName() + " inventory: " + String.join(", ", contents(p.getInventory())));
                print(p.getName() + " ender chest: " + String.join(", ", contents(p.getEnderChest())));
                List<String> seen = new ArrayList<>();
                for (Player other : online.values()) if (other != p && p.canSee(other)) seen.add(other.getName());
                print(p.getName() + " sees: " + String.join(", ", seen));
            }
            default -> print("unknown action: " + words[1]);
        }
    }

    private void join(String name, List<String> permissions) {
        // Players are remembered by lower-cased name even after a refused login or a quit, so
        // their items persist. The permissions on each join line replace any earlier ones.
        Player p = known.computeIfAbsent(name.toLowerCase(), key -> new Player(this, name));
        p.setPermissions(permissions);
        PlayerLoginEvent login = new PlayerLoginEvent(p);
        pluginManager.callEvent(login);
        if (login.isCancelled()) {
            print(name + " refused: " + ChatColor.stripColor(login.getKickMessage()));
            return;
        }
        online.put(name.toLowerCase(), p);
        print(p.getName() + " joined");
        pluginManager.callEvent(new PlayerJoinEvent(p));
    }

    public void quit(Player p) {
        p.closeInventory();
        pluginManager.callEvent(new PlayerQuitEvent(p));
        online.remove(p.getName().toLowerCase());
        print(p.getName() + " left");
    }

    // Runs a command line (without its slash) through the plug-in's executor
    public boolean dispatch(Player p, String line) {
        String[] words = line.split(" ");
        // Command names are matched ignoring case, but without the alias or plugin-name prefix
        // lookup that Bukkit performs.
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            p.sendMessage("Unknown command: /" + words[0]);
            return false;
        }
        return command.execute(p, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    private void tab(Player p, String line) {
        String[] words = line.split(" ", -1);
        PluginCommand command = commands.get(words[0].toLowerCase());
        // The -1 limit keeps a trailing empty word, as a game client sends one: "notes " gives
        // args [""], and a bare "notes" is given [""] as well.
        String[] args = words.length > 1 ? Arrays.copyOfRange(words, 1, words.length) : new String[] {""};
        print("tab: " + (command == null ? "" : String.join(", ", command.tabComplete(p, words[0], args))));
    }

    private void give(Player p, String[] args) {
        Material type = Material.matchMaterial(args[0]);
        if (type == null) {
            print("no such material: " + args[0]);
            return;
        }
        for (int slot = 0; slot < 36; slot++) {
            if (p.getInventory().getItem(slot) == null) {
                ItemStack item = new ItemStack(type, args.length > 1 ? Integer.parseInt(args[1]) : 1);
                p.getInventory().setItem(slot, item);
                print(p.getName() + " gets " + describe(slot, item));
                return;
            }
        }
        print(p.getName() + "'s inventory is full");
    }

    private boolean cancelled(Player p, String action, Event event) {
        pluginManager.callEvent(event);
        if (event.isCancelled()) print(p.getName() + " " + action + ": cancelled");
        return event.isCancelled();
    }

    public void show(Player p, InventoryView view) {
        print(p.getName() + " opens \"" + ChatColor.stripColor(view.getTitle()) + "\"");
        for (String item : contents(view.getTopInventory())) print("  " + item);
    }

    private List<String> contents(Inventory inventory) {
        List<String> items = new ArrayList<>();
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            if (inventory.getItem(slot) != null) items.add(describe(slot, inventory.getItem(slot)));
        }
        return items;
    }

    private String describe(int slot, ItemStack item) {
        String text = slot + "=" + item.getType() + " x" + item.getAmount();
        ItemMeta meta = item.getItemMeta();
        if (meta.getDisplayName() != null) text += " \"" + ChatColor.stripColor(meta.getDisplayName()) + "\"";
        if (meta.getLore() != null) text += " (" + ChatColor.stripColor(String.join(" | ", meta.getLore())) + ")";
        return text;
    }
}
