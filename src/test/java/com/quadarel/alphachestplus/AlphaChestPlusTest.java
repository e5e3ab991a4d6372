/*
 * Drives the plugin the way the stub server's console would, with no real server running. start
 * boots the plugin against a fresh temporary folder. run and joinWith then feed it console lines.
 * Helpers read back three things: the messages each player received, the in-memory chests held by
 * the AlphaChestPlus singleton, and the database rows, read through a second JDBC connection to
 * the same SQLite file or MySQL URL. Bukkit.start resets the stub's static state, and every test
 * ends with stop, so tests do not see each other's players, timers or console messages.
 */
package com.quadarel.alphachestplus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quadarel.alphachestplus.database.Manager;
import com.quadarel.alphachestplus.object.Chest;
import com.quadarel.alphachestplus.utils.Base64;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.inventory.Inventory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs the plugin in the stand-in server as its console does; reads messages, chests and rows. */
class AlphaChestPlusTest {

    /**
     * The reply when the command executor returns false: the stub PluginCommand sends plugin.yml's
     * usage with <command> replaced by the label.
     */
    static final String USAGE = "/chest [savechests | clearchest <player> | open <player>]";
    /**
     * What the stub Inventory.toString gives for 54 empty slots. DIAMONDS appends slot 0 holding
     * the stack built from "0 DIAMOND 5", giving "a chest of 54 slots: [0] 5 DIAMOND".
     */
    static final String EMPTY = "a chest of 54 slots:";
    static final String DIAMONDS = EMPTY + " [0] 5 DIAMOND";

    /**
     * JUnit makes a new directory for each test and uses it as the world container, so each test
     * begins with no config.yml and no database file.
     */
    @TempDir
    File folder;
    /**
     * The JDBC URL that rows opens. start fills in the SQLite path only while this is null, so the
     * MySQL test can set its own URL first, and a restart within one test keeps it.
     */
    String url;

    /** Starts the server, with this config.yml in the data folder when one is given. */
    void start(String config) throws Exception {
        // The same folder that the stub's getDataFolder builds, provided plugin.yml names the
        // plugin AlphaChestPlus.
        File data = new File(folder, "plugins/AlphaChestPlus");
        if (config != null) {
            data.mkdirs();
            // Written before the server starts so onEnable reads it. The stub saveDefaultConfig
            // copies the shipped file only when none exists, so this text is kept.
            Files.writeString(new File(data, "config.yml").toPath(), config);
        }
        if (url == null) {
            url = "jdbc:sqlite:" + new File(data, "database.db");
        }
        Bukkit.start(folder);
    }

    /**
     * Bukkit.run waits for the background tasks each line starts, so an assertion after run sees
     * finished database writes.
     */
    static void run(String... lines) throws Exception {
        for (String line : lines) {
            Bukkit.run(line);
        }
    }

    /** The player joins, opens its own chest and puts "SLOT TYPE AMOUNT" into it. */
    static void joinWith(String name, String put) throws Exception {
        // join lets the plugin set up the chest, and the permission lets /chest open it as the
        // player's open inventory. put then writes "SLOT TYPE AMOUNT" into that inventory, so "0
        // DIAMOND 5" puts 5 DIAMOND in slot 0 of the chest itself.
        run("join " + name, "perm " + name + " alphachestplus.commands.chest", name + " /chest", name + " put " + put);
    }

    /**
     * The stub gives the same name-based UUID whether or not the player has joined, so this works
     * before join too.
     */
    static UUID uuid(String name) {
        return Bukkit.getOfflinePlayer(name).getUniqueId();
    }

    static Inventory chest(String name) {
        return AlphaChestPlus.getAlphaChestPlus().getChest().get(uuid(name)).getInventory();
    }

    static List<String> messages(String name) {
        return Bukkit.player(name).messages;
    }

    /**
     * Gathers every matching row rather than one value, so a test can check for no row (empty
     * list), a duplicate (size) or the exact stored text.
     */
    List<String> rows(String name) throws Exception {
        List<String> rows = new ArrayList<>();
        try (Connection connection = DriverManager.getConnection(url);
                PreparedStatement ps = connection.prepareStatement("SELECT contents FROM alphachestplus WHERE uuid = ?")) {
            ps.setString(1, uuid(name).toString());
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                rows.add(rs.getString(1));
            }
        }
        return rows;
    }

    /**
     * Decodes the first row and renders it through the stub Inventory.toString so it compares with
     * EMPTY and DIAMONDS. This throws when there is no row.
     */
    String stored(String name) throws Exception {
        return Base64.fromBase64(rows(name).get(0)).toString();
    }

    @AfterEach
    void stop() throws Exception {
        Bukkit.stop();
    }

    @Test
    void enableSavesConfigAndMakesTable() throws Exception {
        // With no config given, the plugin's shipped config.yml must appear. The empty result also
        // shows the table exists, since querying a missing table would throw.
        start(null);
        assertTrue(new File(folder, "plugins/AlphaChestPlus/config.yml").isFile());
        assertEquals(List.of(), rows("Steve"));
    }

    @Test
    void joinGivesOneRowAndAnEmptyChest() throws Exception {
        start(null);
        // A second join must not add a second row. The new row holds the four-letter text "null",
        // not SQL NULL: getString would give Java null for SQL NULL, which would not equal
        // List.of("null").
        run("join Steve", "join Steve");
        assertEquals(List.of("null"), rows("Steve"));
        assertEquals(EMPTY, chest("Steve").toString());
        Bukkit.stop();
        // After a restart the row is loaded again rather than duplicated.
        start(null);
        run("join Steve");
        assertEquals(1, rows("Steve").size());
    }

    @Test
    void openOwnChest() throws Exception {
        start(null);
        // Steve first lacks the permission. The console's bare /chest gets the usage. Steve then
        // has the permission but no chest yet, because he has not joined.
        run("Steve /chest", "/chest", "perm Steve alphachestplus.commands.chest", "Steve /chest");
        assertEquals(List.of("§cYou are not allowed to open your chest.", "§cYou don't have chest."), messages("Steve"));
        assertEquals(List.of(USAGE), Bukkit.consoleMessages);
        run("join Steve", "Steve /chest");
        // Same object, not a copy, so items put into the open inventory change the chest.
        assertSame(chest("Steve"), Bukkit.player("Steve").open);
    }

    @Test
    void openAnothersChest() throws Exception {
        start(null);
        joinWith("Alex", "0 DIAMOND 5");
        // "/chest Alex" leaves out the open word, so it gets the usage reply.
        run("join Steve", "Steve /chest open Alex", "perm Steve alphachestplus.commands.openothers",
                "Steve /chest Alex", "Steve /chest open Nobody", "Steve /chest open Alex");
        assertEquals(List.of("§cYou are not allowed to open other's chests.", USAGE, USAGE, "§cNobody don't have chest.", USAGE),
                messages("Steve"));
        assertSame(chest("Alex"), Bukkit.player("Steve").open);
    }

    @Test
    void clearAnothersChest() throws Exception {
        start(null);
        joinWith("Alex", "0 DIAMOND 5");
        run("join Steve", "Steve /chest clearchest Alex");
        // Without the permission, Alex's chest keeps its diamonds.
        assertEquals(DIAMONDS, chest("Alex").toString());
        run("perm Steve alphachestplus.commands.clearchest", "Steve /chest clearchest Nobody", "Steve /chest clearchest Alex");
        assertEquals(List.of("§cYou are not allowed to clear other user's chests.", "§cNobody don't have chest.",
                "§aSucessfully cleared Alex's chest."), messages("Steve"));
        assertEquals(EMPTY, chest("Alex").toString());
    }

    @Test
    void saveChestsWritesEveryRow() throws Exception {
        start(null);
        joinWith("Alex", "0 DIAMOND 5");
        run("join Steve", "Steve /chest savechests");
        // Without the permission nothing is written, and the row still holds the text from the
        // join.
        assertEquals(List.of("null"), rows("Alex"));
        run("perm Steve alphachestplus.commands.savechests", "Steve /chest savechests");
        // Two chests, because both Alex and Steve have joined.
        assertEquals(List.of("§cYou are not allowed to save chests.", "§aSaved 2 chests."), messages("Steve"));
        assertEquals(DIAMONDS, stored("Alex"));
    }

    @Test
    void dropOnDeathDropsAndEmptiesUnlessExempt() throws Exception {
        // Only dropOnDeath is set; clearOnDeath is absent, and the stub config reads an absent key
        // as false.
        start("dropOnDeath: true");
        joinWith("Steve", "0 DIAMOND 5");
        joinWith("Alex", "0 DIAMOND 5");
        // Alex holds the alphachest.dropOnDeath node, which is expected to spare his chest.
        // Steve's diamonds go to the world's dropped list, and his chest is emptied.
        run("perm Alex alphachest.dropOnDeath", "die Steve", "die Alex");
        assertEquals("[5 DIAMOND]", Bukkit.player("Steve").getWorld().dropped.toString());
        assertEquals(EMPTY, chest("Steve").toString());
        assertEquals(DIAMONDS, chest("Alex").toString());
    }

    @Test
    void clearOnDeathEmptiesUnlessExempt() throws Exception {
        start("dropOnDeath: true\nclearOnDeath: true");
        joinWith("Steve", "0 DIAMOND 5");
        joinWith("Alex", "0 DIAMOND 5");
        joinWith("Bob", "0 DIAMOND 5");
        // Steve is exempt from dropping but not from clearing, so nothing drops yet his chest is
        // emptied. Alex is exempt from both. Bob holds keepOnDeath, so both Alex and Bob keep
        // their diamonds.
        run("perm Steve alphachest.dropOnDeath", "perm Alex alphachest.dropOnDeath", "perm Alex alphachest.clearOnDeath",
                "perm Bob alphachest.keepOnDeath", "die Steve", "die Alex", "die Bob");
        assertEquals("[]", Bukkit.player("Steve").getWorld().dropped.toString());
        assertEquals(EMPTY, chest("Steve").toString());
        assertEquals(DIAMONDS, chest("Alex").toString());
        assertEquals(DIAMONDS, chest("Bob").toString());
    }

    @Test
    void autosaveAfterTwentyTicksThenEveryFiveMinutes() throws Exception {
        start(null);
        joinWith("Steve", "0 DIAMOND 5");
        // The stub runs a timer once the tick count reaches delay, then every period. So the first
        // save comes at tick 20 and the next at 20 + 6000 = 6020, which is five minutes at 20
        // ticks a second. At tick 19 nothing has been saved.
        run("tick 19");
        assertEquals(List.of("null"), rows("Steve"));
        run("tick 1", "Steve put 1 STONE 2", "tick 5999");
        assertEquals(DIAMONDS, stored("Steve"));
        run("tick 1");
        // The stone put in after tick 20 appears only after the save at tick 6020.
        assertEquals(DIAMONDS + " [1] 2 STONE", stored("Steve"));
    }

    @Test
    void disableSavesEveryChest() throws Exception {
        start(null);
        joinWith("Steve", "0 DIAMOND 5");
        // stop runs onDisable and waits for its tasks, so the row can be read right after.
        Bukkit.stop();
        assertEquals(DIAMONDS, stored("Steve"));
    }

    @Test
    void chestKeepsItsSlotsAcrossStarts() throws Exception {
        start(null);
        joinWith("Steve", "0 DIAMOND 5");
        run("Steve put 53 STONE 64");
        Bukkit.stop();
        // Throws IllegalArgumentException unless the row is plain Base64 text.
        java.util.Base64.getDecoder().decode(rows("Steve").get(0));
        start(null);
        run("join Steve");
        // Slot 53, the last of 54, comes back in the same slot.
        assertEquals(DIAMONDS + " [53] 64 STONE", chest("Steve").toString());
    }

    @Test
    void mysqlBackendMakesLoadsAndSavesRows() throws Exception {
        // Needs a MySQL server on localhost with this database and user. The table is dropped
        // first so the plugin has to create it.
        url = "jdbc:mysql://localhost/alphachestplus?user=alphachestplus&password=alphachestplus";
        try (Connection connection = DriverManager.getConnection(url)) {
            connection.createStatement().executeUpdate("DROP TABLE IF EXISTS alphachestplus");
        }
        // Flow-style YAML; the plugin reads nested keys such as mysql.host through dotted paths.
        start("mysql: {enabled: true, host: localhost, database: alphachestplus, user: alphachestplus, password: alphachestplus}");
        joinWith("Steve", "0 DIAMOND 5");
        assertEquals(List.of("null"), rows("Steve"));
        run("perm Steve alphachestplus.commands.savechests", "Steve /chest savechests");
        assertEquals(DIAMONDS, stored("Steve"));
        Bukkit.stop();
        // config.yml from the earlier start is still in the folder, so this restart uses MySQL
        // again, and url is kept.
        start(null);
        run("join Steve");
        assertEquals(DIAMONDS, chest("Steve").toString());
    }

    @Test
    void managerCallsChangeTheRow() throws Exception {
        start(null);
        joinWith("Steve", "0 DIAMOND 5");
        Manager manager = AlphaChestPlus.getAlphaChestPlus().getManager();
        Chest chest = AlphaChestPlus.getAlphaChestPlus().getChest().get(uuid("Steve"));
        chest.saveChestAsync();
        // These Manager and Chest calls skip Bukkit.run, so the test has to wait for their
        // background tasks itself.
        Bukkit.await();
        assertEquals(DIAMONDS, stored("Steve"));
        run("Steve put 1 STONE 2");
        manager.saveChestAsync(chest);
        Bukkit.await();
        assertEquals(DIAMONDS + " [1] 2 STONE", stored("Steve"));
        run("join Alex");
        // The given text is stored as the contents exactly as passed.
        manager.savePlayer(uuid("Alex"), "x");
        manager.deleteChest(chest);
        Bukkit.await();
        assertEquals(List.of("x"), rows("Alex"));
        assertEquals(List.of(), rows("Steve"));
        manager.deletePlayer(uuid("Alex"));
        Bukkit.await();
        assertEquals(List.of(), rows("Alex"));
    }
}
