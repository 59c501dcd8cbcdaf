/*
 * Lets any player report another online player. The first argument names the target, and the
 * remaining words form the reason. The report is stored as a Report holding both names in the
 * plugin's active reports, and the reporter gets a confirmation. Tab completion suggests online
 * names for the first argument only.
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

public class CommandReport implements CommandExecutor, TabCompleter {
    private final AdminControlPanel plugin;
    public CommandReport(AdminControlPanel plugin) { this.plugin = plugin; }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!(sender instanceof Player p)) return true;
        // Besides the target's name, at least one word of reason is required.
        if (args.length < 2) {
            p.sendMessage(plugin.getMsg("invalid_args"));
            return true;
        }

        Player target = Bukkit.getPlayer(args[0]);
        if (target == null) {
            p.sendMessage(plugin.getMsg("player_offline"));
            return true;
        }

        String reason = String.join(" ", Arrays.copyOfRange(args, 1, args.length));
        // Names rather than UUIDs are stored, with the target's spelling taken from Bukkit; for
        // example, "/report steve grief" stores "Steve".
        plugin.getActiveReports().add(new Report(p.getName(), target.getName(), reason));
        p.sendMessage(plugin.getMsg("report_sent").replace("%player%", target.getName()));
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String alias, String[] args) {
        List<String> completions = new ArrayList<>();
        if (args.length == 1) {
            List<String> players = new ArrayList<>();
            for (Player p : Bukkit.getOnlinePlayers()) players.add(p.getName());
            StringUtil.copyPartialMatches(args[0], players, completions);
        }
        Collections.sort(completions);
        return completions;
    }
}
