/*
 * Checks the command and persistence side of the plug-in: config defaults and per-player sneak
 * delays written on stop and read back on start, the guide book given on join, the /bizarre
 * subcommands with their replies, and tab completion. Each test starts a fresh server, and several
 * finish by calling saved or restart to see what reached config.yml.
 */
package com.example.yTSmps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class YTSmpsTest extends ServerTest {
    private static final String HELP_TITLE = "      Bizarre SMP Commands";

    @BeforeEach
    void setUp() throws Exception {
        start();
    }

    @Test
    void startWritesDefaultsLoadsSavedDelaysAndStopSavesThem() throws Exception {
        // The first start writes the default cooldown of 30.
        assertEquals(30, saved().getInt("bizarre.set-bonus-cooldown"));

        UUID alex = UUID.randomUUID();
        // The saved() above stopped the server, so this file is what the next start reads: one
        // player key that is not a UUID and one valid UUID key.
        writeConfig("bizarre:\n  set-bonus-cooldown: 12\nplayers:\n  not-a-uuid:\n    sneakDelay: 200\n  " + alex
                + ":\n    sneakDelay: 300\n");
        List<String> warnings = new ArrayList<>();
        // Collects the messages logged to the YTSmps logger, so the warning for the bad key can be
        // found.
        Logger.getLogger("YTSmps").addHandler(new Handler() {
            public void publish(LogRecord r) {
                warnings.add(r.getMessage());
            }

            public void flush() {
            }

            public void close() {
            }
        });
        start();
        assertTrue(warnings.contains("Failed to load player data for invalid UUID: not-a-uuid"));

        FileConfiguration config = saved();
        assertEquals(12, config.getInt("bizarre.set-bonus-cooldown"));
        assertEquals(300, config.getInt("players." + alex + ".sneakDelay"));
        // Steve joins the new server and gets the default 500, which is saved alongside Alex's
        // 300.
        assertEquals(500, config.getInt("players." + steve.getUniqueId() + ".sneakDelay"));
        // The key that failed to load is not written back.
        assertFalse(config.contains("players.not-a-uuid"));
    }

    @Test
    void joinGivesTheGuideBookAndTheDefaultDelay() {
        ItemStack[] items = steve.getInventory().getContents();
        // The book is the only item Steve holds after joining.
        assertEquals(1, items.length);
        assertEquals(Material.WRITTEN_BOOK, items[0].getType());
        BookMeta book = (BookMeta) items[0].getItemMeta();
        assertEquals("\u00a76Bizarre SMP Guide", book.getTitle());
        assertEquals("Server", book.getAuthor());
        assertEquals(4, book.spigot().getPages().size());
        // Index 3 is the fourth and last page.
        assertTrue(book.spigot().getPages().get(3)[0].toPlainText().contains("Host:"));
        assertEquals(500, saved().getInt("players." + steve.getUniqueId() + ".sneakDelay"));
    }

    @Test
    void setDelayChecksItsValueAndKeepsItOverARestart() throws Exception {
        // 50 is below the range and 5000 above it, and both get the same refusal.
        for (String delay : new String[] {"50", "5000"}) {
            run("/bizarre setdelay " + delay);
            assertEquals("Please choose a delay between 100 and 1000 milliseconds.", last());
        }
        run("/bizarre setdelay abc");
        assertEquals("Invalid number.", last());
        run("/bizarre setdelay");
        // With no value, the reply is two lines: usage, then the default.
        assertEquals(List.of("Usage: /bizarre setdelay <milliseconds>",
                "Set the time between sneak presses for your ability. (Default: 500)"), received().subList(received().size() - 2, received().size()));

        run("/bizarre setdelay 250");
        assertEquals("Bizarre ability double-tap delay set to 250ms!", last());
        restart();
        // After restart, Steve rejoins with his saved 250 rather than the default.
        assertEquals(250, saved().getInt("players." + steve.getUniqueId() + ".sneakDelay"));
    }

    @Test
    void bookGivesAnotherBook() {
        run("/bizarre book");
        assertEquals("Bizarre SMP guide book given!", last());
        assertEquals(2, steve.getInventory().getContents().length);
    }

    @Test
    void otherWordsShowTheHelpAndTheConsoleIsTurnedAway() {
        for (String line : new String[] {"/bizarre", "/bizarre help", "/bizarre fly"}) {
            received().clear();
            run(line);
            assertEquals(9, received().size());
            assertEquals(HELP_TITLE, received().get(1));
        }
        List<String> console = new ArrayList<>();
        // The console::add reference stands in as a sender that is not a player, and its single
        // reply is collected.
        server.dispatch(console::add, "bizarre book");
        assertEquals(List.of("Only players can use this command."), console);
    }

    @Test
    void tabCompletionOffersSubcommandsAndDelays() {
        assertEquals(List.of("setdelay", "book", "help"), server.tabComplete(steve, "bizarre "));
        assertEquals(List.of("100", "250", "500", "750", "1000"), server.tabComplete(steve, "bizarre setdelay "));
        // Nothing is offered after book.
        assertEquals(List.of(), server.tabComplete(steve, "bizarre book "));
    }
}
