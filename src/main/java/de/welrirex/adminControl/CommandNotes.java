/*
 * Keeps staff notes on a player through the plugin. "add" stores the rest of the line as one note,
 * "remove" deletes the note at a given index, and "list" prints all notes with their indexes.
 * Storage itself is up to the plugin's addNote, removeNote and getNotes; this class only parses
 * arguments and formats replies. Tab completion offers the subcommands first, then online names.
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
import org.bukkit.util.StringUtil;

public class CommandNotes implements CommandExecutor, TabCompleter {
    private final AdminControlPanel plugin;
    public CommandNotes(AdminControlPanel plugin) { this.plugin = plugin; }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!(sender instanceof Player p)) return true;
        if (!p.hasPermission("admincontrol.admin")) {
            p.sendMessage(plugin.getMsg("no_permission"));
            return true;
        }

        // list needs a player, add and remove one more argument
        if (args.length < 2 || (args.length < 3 && !args[0].equalsIgnoreCase("list"))) {
            p.sendMessage(plugin.getMsg("invalid_args"));
            return true;
        }

        // Notes are kept by name, so the player need not be online
        String targetName = args[1];
        switch (args[0].toLowerCase()) {
            case "add" -> {
                // Every word from the third on goes into the note, joined by spaces, so "add Bob
                // uses xray" stores "uses xray" under Bob.
                plugin.addNote(targetName, String.join(" ", Arrays.copyOfRange(args, 2, args.length)));
                p.sendMessage(plugin.getMsg("note_added").replace("%player%", targetName));
            }
            case "remove" -> {
                boolean removed;
                try {
                    // A non-numeric index is treated as not found. Whether a numeric index exists
                    // is decided by removeNote's boolean result.
                    removed = plugin.removeNote(targetName, Integer.parseInt(args[2]));
                } catch (NumberFormatException e) {
                    removed = false;
                }
                p.sendMessage(plugin.getMsg(removed ? "note_removed" : "note_not_found").replace("%player%", targetName));
            }
            case "list" -> {
                // Numbered from 0, as the /cp lore numbers them
                List<String> notes = plugin.getNotes(targetName);
                p.sendMessage(plugin.getMsg("notes_list").replace("%player%", targetName));
                if (notes.isEmpty()) p.sendMessage(" §7None");
                for (int i = 0; i < notes.size(); i++) p.sendMessage(" §b" + i + ". §f" + notes.get(i));
            }
            default -> p.sendMessage(plugin.getMsg("invalid_args"));
        }
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String alias, String[] args) {
        List<String> completions = new ArrayList<>();
        if (args.length == 1) {
            StringUtil.copyPartialMatches(args[0], Arrays.asList("add", "remove", "list"), completions);
        } else if (args.length == 2) {
            List<String> players = new ArrayList<>();
            // Only online names are suggested, even though notes work for any name.
            for (Player p : Bukkit.getOnlinePlayers()) players.add(p.getName());
            StringUtil.copyPartialMatches(args[1], players, completions);
        }
        Collections.sort(completions);
        return completions;
    }
}
