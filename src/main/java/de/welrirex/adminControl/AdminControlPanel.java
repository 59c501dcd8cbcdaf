/*
 * Main plugin class. On enable it writes the default config, opens or creates playerdata.yml, then
 * registers the command handlers and one event listener, each given this instance. Runtime
 * moderation state (mutes, freezes, vanish, chat timing, reports) lives in plain fields. The
 * getters hand out the live collections, so every handler edits the same sets. Admin notes are
 * stored on disk per lowercased name in playerdata.yml and saved after every change, while chat
 * text comes from config.yml under messages, prefixed and colour-translated by getMsg.
 */
package de.welrirex.adminControl;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class AdminControlPanel extends JavaPlugin {
    /**
     * Both flags start false on each enable and change only through their setters.
     */
    private boolean globalChatMuted = false;
    private boolean maintenanceMode = false;

    /**
     * Membership is by UUID, so a renamed player keeps the state, and adding an id twice has no
     * effect.
     */
    private final Set<UUID> mutedPlayers = new HashSet<>();
    private final Set<UUID> frozenInvPlayers = new HashSet<>();
    private final Set<UUID> frozenEchestPlayers = new HashSet<>();
    private final Set<UUID> totallyFrozenPlayers = new HashSet<>();
    private final Set<UUID> vanishedPlayers = new HashSet<>();
    
    private final Map<UUID, Long> lastMessageTime = new HashMap<>();
    private final Map<UUID, String> lastMessageContent = new HashMap<>();
    
    // In-memory list of pending player reports
    private final List<Report> activeReports = new ArrayList<>();

    /**
     * Both are assigned in createDataConfig and stay null until onEnable has run, so the note
     * methods must not be called earlier.
     */
    private File dataFile;
    private FileConfiguration dataConfig;

    /**
     * The data file is loaded before any handler or listener is registered, so nothing can reach a
     * null dataConfig.
     */
    @Override
    public void onEnable() {
        // Save default configuration file on first launch
        saveDefaultConfig();
        // Initialize persistent data tracking configuration
        createDataConfig();

        // Register issued commands and assign handlers
        registerCommands();
        
        // Register runtime events listeners
        Bukkit.getPluginManager().registerEvents(new EventListener(this), this);
        
        getLogger().info("AdminControlPanel v2.0 fully activated and ready!");
    }

    /**
     * Each command name must be declared in plugin.yml. The first five handlers also serve tab
     * completion, while chat, freeze and vanish get an executor only.
     */
    private void registerCommands() {
        CommandInv invCmd = new CommandInv(this);
        getCommand("inv").setExecutor(invCmd);
        getCommand("inv").setTabCompleter(invCmd);

        CommandEchest echestCmd = new CommandEchest(this);
        getCommand("echest").setExecutor(echestCmd);
        getCommand("echest").setTabCompleter(echestCmd);

        CommandCp cpCmd = new CommandCp(this);
        getCommand("cp").setExecutor(cpCmd);
        getCommand("cp").setTabCompleter(cpCmd);

        CommandReport reportCmd = new CommandReport(this);
        getCommand("report").setExecutor(reportCmd);
        getCommand("report").setTabCompleter(reportCmd);

        CommandNotes notesCmd = new CommandNotes(this);
        getCommand("notes").setExecutor(notesCmd);
        getCommand("notes").setTabCompleter(notesCmd);

        getCommand("chat").setExecutor(new CommandChat(this));
        getCommand("freeze").setExecutor(new CommandFreeze(this));
        getCommand("vanish").setExecutor(new CommandVanish(this));
    }

    private void createDataConfig() {
        dataFile = new File(getDataFolder(), "playerdata.yml");
        // On first run the file and any missing parent folders are created empty.
        if (!dataFile.exists()) {
            dataFile.getParentFile().mkdirs();
            try {
                //noinspection ResultOfMethodCallIgnored
                dataFile.createNewFile();
            } catch (IOException e) {
                // A failed create is only printed, and loading below still runs.
                e.printStackTrace();
            }
        }
        // Reads the whole YAML file into memory. Later reads and writes go to this object until
        // saveDataConfig writes it back.
        dataConfig = YamlConfiguration.loadConfiguration(dataFile);
    }

    public FileConfiguration getDataConfig() { return dataConfig; }
    
    /**
     * Writes the full in-memory data config to playerdata.yml. An IOException is printed, not
     * rethrown.
     */
    public void saveDataConfig() {
        try {
            dataConfig.save(dataFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Returns the live list, so callers add and remove reports directly.
     */
    public List<Report> getActiveReports() {
        return activeReports;
    }

    // ========================================================================
    // PLAYER NOTE STORAGE
    // ========================================================================
    
    public List<String> getNotes(String playerName) {
        // Names are lowercased, so "Steve" and "steve" share the key notes.steve. A name with no
        // notes gives an empty list.
        return dataConfig.getStringList("notes." + playerName.toLowerCase());
    }
    
    /**
     * The grown list is set back into the config before saving, so the change reaches the stored
     * data.
     */
    public void addNote(String playerName, String note) {
        List<String> notes = getNotes(playerName);
        notes.add(note);
        dataConfig.set("notes." + playerName.toLowerCase(), notes);
        saveDataConfig();
    }
    
    /**
     * The index is zero-based, matching the numbering in the panel lore. With two notes, index 1
     * removes the second and index 2 returns false without saving.
     */
    public boolean removeNote(String playerName, int index) {
        List<String> notes = getNotes(playerName);
        if (index >= 0 && index < notes.size()) {
            notes.remove(index);
            dataConfig.set("notes." + playerName.toLowerCase(), notes);
            saveDataConfig();
            return true;
        }
        return false;
    }

    // Getters and Setters for Global System States
    public boolean isGlobalChatMuted() { return globalChatMuted; }
    public void setGlobalChatMuted(boolean state) { this.globalChatMuted = state; }

    public boolean isMaintenanceMode() { return maintenanceMode; }
    public void setMaintenanceMode(boolean state) { this.maintenanceMode = state; }

    // Getters for per-player state sets and maps
    public Set<UUID> getMutedPlayers() { return mutedPlayers; }
    public Set<UUID> getFrozenInvPlayers() { return frozenInvPlayers; }
    public Set<UUID> getFrozenEchestPlayers() { return frozenEchestPlayers; }
    public Set<UUID> getTotallyFrozenPlayers() { return totallyFrozenPlayers; }
    public Set<UUID> getVanishedPlayers() { return vanishedPlayers; }

    public Map<UUID, Long> getLastMessageTime() { return lastMessageTime; }
    public Map<UUID, String> getLastMessageContent() { return lastMessageContent; }

    // Prefix and message lookup from config with '&' colour codes translated
    public String getPrefix() {
        // Falls back to the built-in prefix when config.yml has none.
        return ChatColor.translateAlternateColorCodes('&', getConfig().getString("prefix", "&8[&cAdmin&8] &7"));
    }

    public String getMsg(String path) {
        // For example, getMsg("no_permission") reads messages.no_permission.
        String msg = getConfig().getString("messages." + path, "");
        // A missing or empty entry yields a red notice naming the path instead of failing.
        if (msg.isEmpty()) return getPrefix() + "§cMissing path: messages." + path;
        return ChatColor.translateAlternateColorCodes('&', getPrefix() + msg);
    }
}
