/*
 * Drives the plug-in end to end: each test builds a Server on its own temporary directory, joins
 * an operator Admin and a plain player Bob, then feeds text lines to server.handle and checks the
 * text it returns. A line starts with join or quit, or with a player name followed by a slash
 * command or an action such as click, look, give, chat, tab or close. Each run joins the replies
 * of all its lines, so most checks search with contains or startsWith. Tab completion is the
 * exception and is compared exactly. Files under plugins/AdminControlPanel in that directory show
 * what the plug-in stored.
 */
package de.welrirex.adminControl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Each test starts the stand-in server, which loads the plug-in from plugin.yml, and types console actions
class AdminControlPanelTest {
    /**
     * JUnit gives each test a fresh empty directory, so data files from one test never reach
     * another.
     */
    @TempDir
    Path dir;
    /**
     * notesAreKeptAcrossRestartsAndShownInThePanel reassigns this to restart on the same
     * directory.
     */
    private Server server;

    @BeforeEach
    void start() throws Exception {
        server = new Server(dir.toFile());
        // Admin joins with op so permission-checked commands pass; Bob joins without it and serves
        // as the usual target.
        run("join Admin op", "join Bob");
    }

    /**
     * Feeds the lines in order and concatenates the replies; the result is empty only if no line
     * produced output.
     */
    private String run(String... lines) {
        StringBuilder out = new StringBuilder();
        for (String line : lines) out.append(server.handle(line));
        return out.toString();
    }

    /**
     * Location of the plug-in's data files, such as config.yml and playerdata.yml, relative to the
     * server directory.
     */
    private File dataFile(String name) { return dir.resolve("plugins/AdminControlPanel/" + name).toFile(); }

    @Test
    void startWritesFilesAndRegistersCommands() {
        // Both files must exist right after startup, before any command has run.
        assertTrue(dataFile("config.yml").exists());
        assertTrue(dataFile("playerdata.yml").exists());
        // Each command is run bare by the op; any non-empty reply without an unknown-command or
        // error text passes, so usage text also counts as registered.
        for (String command : new String[] {"inv", "echest", "cp", "report", "notes", "chat", "freeze", "vanish"}) {
            String out = run("Admin /" + command);
            assertFalse(out.isEmpty() || out.contains("Unknown command") || out.contains("error"), command + ": " + out);
        }
    }

    @Test
    void controlPanelShowsHeadsAndButtons() {
        String out = run("Admin /cp");
        assertTrue(out.contains("opens \"Admin Control Panel\""));
        // Bob is expected at slot 1, and 45 and 49 are the fixed report and maintenance buttons.
        assertTrue(out.contains("1=PLAYER_HEAD x1 \"Bob\""));
        assertTrue(out.contains("45=NETHER_STAR x1 \"Active Player Reports\" (Pending open reports: 0"));
        assertTrue(out.contains("49=EMERALD_BLOCK x1 \"Maintenance: INACTIVE\""));
    }

    @Test
    void maintenanceKicksAndRefusesPlayersButNotAdmins() {
        // Clicking slot 49 turns maintenance on, which must kick the online non-admin Bob at once.
        String out = run("Admin /cp", "Admin click 49");
        assertTrue(out.contains("Bob kicked: [Admin] The server is in maintenance mode."));
        assertTrue(run("join Bob").contains("Bob refused: [Admin] The server is in maintenance mode."));
        // While maintenance is on, a player holding admincontrol.admin still gets in.
        assertTrue(run("join Mod admincontrol.admin").contains("Mod joined"));
        // The subcommand toggles maintenance back off, after which Bob may join again.
        run("Admin /cp maintenance");
        assertTrue(run("join Bob").contains("Bob joined"));
    }

    @Test
    void manageGuiRunsItsButtons() {
        // Clicking Bob's head opens his manage menu, and the clicks that follow press its buttons:
        // 14 freeze, 16 mute, 10 inventory, 12 ender chest, 34 back and 28 kick.
        assertTrue(run("Admin /cp", "Admin click 1").contains("opens \"Manage: Bob\""));
        String out = run("Admin click 14", "Admin click 16");
        // The menu is redrawn after a toggle, so the reply also shows the button's new item.
        assertTrue(out.contains("Bob is now frozen.") && out.contains("14=PACKED_ICE"));
        assertTrue(out.contains("Bob is now muted.") && out.contains("16=REDSTONE_TORCH"));
        assertTrue(run("Admin click 10").contains("opens \"Inv: Bob\""));
        // The inventory and ender-chest views replace the menu, so the panel and Bob's head are
        // clicked again before the next button.
        assertTrue(run("Admin /cp", "Admin click 1", "Admin click 12").contains("opens \"Ender Chest\""));
        assertTrue(run("Admin /cp", "Admin click 1", "Admin click 34").contains("opens \"Admin Control Panel\""));
        // Back at 34 left the panel open, so click 1 reopens Bob's menu before the kick at 28.
        out = run("Admin click 1", "Admin click 28");
        assertTrue(out.contains("Bob kicked: [Admin] You were kicked by an admin."));
        // After the kick, no entry for Bob may appear, so any panel shown then must no longer list
        // him.
        assertFalse(out.substring(out.indexOf("Bob kicked")).contains("\"Bob\""));
    }

    @Test
    void liveInventoryMirrorReachesTheTarget() {
        // Each give fills the first free slot, so DIAMOND x5 lands in slot 0 and STONE x2 in slot
        // 1.
        run("Bob give DIAMOND 5", "Bob give STONE 2", "Admin /inv see Bob");
        // A click on mirror slot 36 must be cancelled.
        assertTrue(run("Admin click 36").contains("Admin click 36: cancelled"));
        // Mirror slot 27 shows Bob's slot 0, so taking from it removes the diamonds from his real
        // inventory while the stone in slot 1 stays.
        run("Admin click 27");
        String look = run("Bob look");
        assertFalse(look.contains("DIAMOND"));
        assertTrue(look.contains("1=STONE x2"));
    }

    @Test
    void offlineInventoryIsSavedEditedAndRestoredOnce() throws Exception {
        Player bob = Bukkit.getPlayer("Bob");
        // Armour and off-hand items are set directly, so the test can check that quitting saves
        // those slots too.
        bob.getInventory().setHelmet(new ItemStack(Material.DIAMOND_HELMET));
        bob.getInventory().setItemInOffHand(new ItemStack(Material.SHIELD));
        run("Bob give DIAMOND 5", "Bob give STONE 2", "quit Bob");
        String saved = Files.readString(dataFile("playerdata.yml").toPath());
        assertTrue(saved.contains("DIAMOND_HELMET") && saved.contains("SHIELD"));

        String out = run("Admin /inv see Bob");
        // The offline view is titled with the lower-case name and shifts slots: slot 0 appears at
        // 27, the helmet at 45 and the off-hand at 50.
        assertTrue(out.contains("opens \"Offline Inv: bob\""));
        assertTrue(out.contains("27=DIAMOND x5") && out.contains("45=DIAMOND_HELMET") && out.contains("50=SHIELD"));
        // Taking the diamonds and the helmet and then closing saves the edit, and Bob's next join
        // applies it, leaving STONE in slot 1 and SHIELD in off-hand slot 40.
        run("Admin click 27", "Admin click 45", "Admin close", "join Bob");
        String look = run("Bob look");
        assertTrue(look.contains("inventory: 1=STONE x2, 40=SHIELD x1"), look);
        // Once the edit has been applied, no modified marker may remain in the stored data.
        assertFalse(Files.readString(dataFile("playerdata.yml").toPath()).contains("modified"));
    }

    @Test
    void invClearDeleteAndFreeze() {
        // Deleting the lower-case name diamond removes every diamond stack, so the next give puts
        // DIRT into the freed slot 0.
        run("Bob give DIAMOND 5", "Bob give STONE 2", "Admin /inv delete diamond Bob", "Bob give DIRT");
        assertTrue(run("Bob look").startsWith("Bob inventory: 0=DIRT x1, 1=STONE x2\n"));
        run("Admin /inv freeze Bob");
        // An inventory freeze cancels Bob's own clicks and drops.
        assertTrue(run("Bob click 1").contains("Bob click 1: cancelled"));
        assertTrue(run("Bob drop").contains("Bob drop: cancelled"));
        run("Admin /inv unfreeze Bob");
        // After unfreeze, the same click goes through and takes the stone.
        assertTrue(run("Bob click 1").contains("Bob takes 1=STONE x2"));
        run("Admin /inv clear Bob");
        assertTrue(run("Bob look").startsWith("Bob inventory: \n"));
    }

    @Test
    void enderChestSeeClearFreezeAndOfflineEdit() {
        // The item placed in slot 0 of Bob's ender chest must appear in the admin view at the same
        // slot.
        Bukkit.getPlayer("Bob").getEnderChest().setItem(0, new ItemStack(Material.DIAMOND, 3));
        assertTrue(run("Admin /echest see Bob").contains("opens \"Ender Chest\"\n  0=DIAMOND x3"));
        // Bob has his chest open when the freeze arrives, so both a click inside it and a fresh
        // open after closing must be cancelled.
        run("Bob interact ender_chest", "Admin /echest freeze Bob");
        assertTrue(run("Bob click 0").contains("Bob click 0: cancelled"));
        assertTrue(run("Bob close", "Bob interact ender_chest").contains("Bob interact: cancelled"));
        run("Admin /echest unfreeze Bob", "Admin /echest clear Bob");
        assertTrue(run("Bob look").contains("ender chest: \n"));

        Bukkit.getPlayer("Bob").getEnderChest().setItem(2, new ItemStack(Material.BREAD, 2));
        Bukkit.getPlayer("Bob").getEnderChest().setItem(5, new ItemStack(Material.STONE, 1));
        run("quit Bob");
        // Unlike the offline inventory view, the offline ender-chest view keeps the stored slot
        // numbers 2 and 5.
        assertTrue(run("Admin /echest see Bob").contains("opens \"Offline EChest: bob\"\n  2=BREAD x2\n  5=STONE x1"));
        // Removing the bread offline and closing saves the change, and Bob's next join applies it.
        run("Admin click 2", "Admin close", "join Bob");
        assertTrue(run("Bob look").contains("ender chest: 5=STONE x1\n"));
    }

    @Test
    void reportIsCountedListedAndResolved() {
        // The first word after /report is the target, and the remaining words form the reason.
        assertTrue(run("Bob /report Admin flies around").contains("Your report against Admin was sent"));
        assertTrue(run("Admin /cp").contains("Pending open reports: 1"));
        String out = run("Admin click 45");
        // Each open report appears as a paper, starting at slot 0, with its reporter and reason
        // after its name.
        assertTrue(out.contains("0=PAPER x1 \"Report against: Admin\" (From: Bob | Reason: flies around"));
        // Clicking the paper resolves the report, so the redrawn list holds no paper.
        assertFalse(run("Admin click 0").contains("PAPER"));
        // Slot 44 leads back to the panel, whose counter is now 0.
        assertTrue(run("Admin click 44").contains("Pending open reports: 0"));
    }

    @Test
    void notesAreKeptAcrossRestartsAndShownInThePanel() throws Exception {
        run("Admin /notes add Bob first note", "Admin /notes add Bob second note");
        // Index 7 is past the end and x is not a number, so both replies must say does not exist;
        // splitting on that phrase gives three parts only when it occurs twice.
        assertTrue(run("Admin /notes remove Bob 7", "Admin /notes remove Bob x").split("does not exist").length == 3);
        // Notes are numbered from 0, so this removes first note and leaves second note as number
        // 0.
        assertTrue(run("Admin /notes remove Bob 0").contains("Note removed from Bob."));

        // A new Server on the same directory acts as a restart, so the note must be read back from
        // disk; the players join again as in start.
        server = new Server(dir.toFile());
        run("join Admin op", "join Bob");
        assertTrue(run("Admin /notes list bob").contains("Notes of bob:\nto Admin:  0. second note\n"));
        assertTrue(run("Admin /cp").contains("\"Bob\" (------------------- | Active Notes: |  0. second note"));
    }

    @Test
    void chatRules() throws Exception {
        // Carl is a third player who is not muted, so the global switch can be tested on him.
        run("join Carl", "Admin /chat mute Bob");
        assertTrue(run("Bob chat hello").contains("to Bob: [Admin] You are muted.\nBob chat: cancelled"));
        run("Admin /chat demute Bob", "Admin /chat global");
        // After /chat global, every message from a plain player is cancelled, while the op Admin
        // can still talk.
        assertTrue(run("Carl chat hello").contains("to Carl: [Admin] The chat is muted.\nCarl chat: cancelled"));
        assertTrue(run("Admin chat still here").contains("<Admin> still here"));
        run("Admin /chat global");
        assertTrue(run("Carl chat hello").contains("<Carl> hello"));
        // A message right after an accepted one is refused as spam.
        assertTrue(run("Carl chat too soon").contains("Please do not spam."));
        Thread.sleep(2100);
        // After 2.1 seconds, hello, which matches Carl's last accepted message, is still refused,
        // while new text goes through.
        assertTrue(run("Carl chat hello").contains("Please do not spam."));
        assertTrue(run("Carl chat something new").contains("<Carl> something new"));
    }

    @Test
    void freezeStopsEverythingUntilToggledOff() {
        // DIRT is given so that Bob has something to drop.
        run("Bob give DIRT", "Admin /freeze Bob");
        String out = run("Bob move", "Bob break", "Bob place", "Bob drop");
        assertTrue(out.contains("Bob move: cancelled") && out.contains("Bob break: cancelled"));
        assertTrue(out.contains("Bob place: cancelled") && out.contains("Bob drop: cancelled"));
        // /freeze toggles the state, so a second call unfreezes Bob.
        assertTrue(run("Admin /freeze Bob").contains("Bob is no longer frozen."));
        assertTrue(run("Bob move").contains("Bob moves to x=1.0"));
    }

    @Test
    void vanishHidesFromPlayersUntilQuit() {
        // Admin vanishes before Carl and Mod join, so the hiding must also apply to players who
        // join later.
        run("Admin /vanish", "join Carl", "join Mod admincontrol.admin");
        assertTrue(run("Bob look").contains("Bob sees: Carl, Mod\n"));
        assertTrue(run("Carl look").contains("Carl sees: Bob, Mod\n"));
        // Only Mod, who holds admincontrol.admin, still sees the vanished Admin.
        assertTrue(run("Mod look").contains("Mod sees: Admin, Bob, Carl\n"));
        String out = run("Admin interact chest");
        assertTrue(out.contains("You open the chest silently.") && out.contains("Admin opens \"Chest\""));
        // Quitting ends vanish, so after Admin rejoins, Bob sees him again.
        run("quit Admin", "join Admin op");
        assertTrue(run("Bob look").contains("Bob sees: Carl, Mod, Admin\n"));
    }

    @Test
    void tabCompletion() {
        // The whole output is compared, so both the options offered and their alphabetical order
        // matter.
        assertEquals("tab: delete\n", run("Admin tab /inv d"));
        // Item names are offered in lower case and filtered by the typed prefix.
        assertEquals("tab: diamond, diamond_helmet, diamond_sword\n", run("Admin tab /inv delete dia"));
        // The trailing space makes an empty last argument, which matches every subcommand.
        assertEquals("tab: clear, freeze, see, unfreeze\n", run("Admin tab /echest "));
        assertEquals("tab: maintenance\n", run("Admin tab /cp "));
        // Player names keep their case even when matched from a lower-case prefix.
        assertEquals("tab: Bob\n", run("Admin tab /report b"));
        assertEquals("tab: add, list, remove\n", run("Admin tab /notes "));
    }

    @Test
    void errorsAnswerAndChangeNothing() {
        run("Bob give DIAMOND 5");
        // Bob lacks the permission, and the last check confirms that none of these four calls
        // touched his diamonds.
        assertTrue(run("Bob /inv clear Bob").contains("You do not have permission"));
        assertTrue(run("Admin /inv clear").contains("Missing or invalid arguments."));
        assertTrue(run("Admin /inv freeze Nobody").contains("That player is not online."));
        assertTrue(run("Admin /inv delete nothing Bob").contains("Invalid item name."));
        assertTrue(run("Bob look").startsWith("Bob inventory: 0=DIAMOND x5\n"));
    }
}
