/*
 * Runs the plugin end to end inside StandInServer: a test may write files into a temporary data
 * folder, enables the plugin with start, drives it with console lines such as join, as, click and
 * show, and checks the printed text, inventories and balances. All server output goes into one
 * shared buffer that run drains, so each assertion sees only the output of its own lines.
 */
package cz.torritia.tidyshop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Objects;

import net.kyori.adventure.text.Component;
import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInEconomy;
import standin.StandInServer;

/**
 * One test a job of shared/JOBS.md, through the stand-in server's console lines.
 */
class JobsTest {

    /**
     * JUnit gives every test a fresh directory, so files written by one test never reach another.
     */
    @TempDir
    File dir;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private final StandInServer server = new StandInServer(new PrintStream(output, true, StandardCharsets.UTF_8));
    private TidyShopPlugin plugin;

    /**
     * Enables the plugin with the test's class loader and dir as its folder, keeps it for
     * shopConfig checks, and returns the startup log by draining the buffer.
     */
    private String start() throws Exception {
        plugin = (TidyShopPlugin) server.enable(getClass().getClassLoader(), dir);
        return run();
    }

    /**
     * Runs the lines in the given order, then returns and clears everything printed since the last
     * drain; with no lines it only drains, as start does.
     */
    private String run(String... lines) {
        Arrays.stream(lines).forEach(server::run);
        String printed = output.toString(StandardCharsets.UTF_8);
        output.reset();
        return printed;
    }

    /**
     * mkdirs lets a test write files before start, when the TidyShop folder does not exist yet;
     * writeString replaces an existing file.
     */
    private void write(String file, String text) throws Exception {
        new File(dir, "TidyShop").mkdirs();
        Files.writeString(new File(dir, "TidyShop/" + file).toPath(), text);
    }

    /**
     * Sums every stack of that material across the storage slots, skipping empty (null) slots; 65
     * diamonds held as 64 plus 1 count as 65.
     */
    private int count(String player, Material material) {
        return Arrays.stream(server.player(player).getInventory().getStorageContents()).filter(Objects::nonNull)
                .filter(item -> item.getType() == material).mapToInt(ItemStack::getAmount).sum();
    }

    private double balance(String player) {
        return server.getServicesManager().load(Economy.class).getBalance(server.player(player));
    }

    @Test
    void startWritesMissingFilesKeepsEditsAndSkipsInvalidEntries() throws Exception {
        // stone is not a constant of the Material here, so it is the one invalid entry, and gems
        // survives with no items.
        String config = "categories:\n  gems:\n    icon: emerald\n    slot: 4\n    items:\n      stone: {buy: 1}\n";
        write("config.yml", config);
        String log = start();
        assertEquals(config, Files.readString(new File(dir, "TidyShop/config.yml").toPath()));
        assertTrue(new File(dir, "TidyShop/messages.yml").exists());
        assertEquals("[TidyShop] WARNING: Category 'gems', item 'stone': unknown material, skipped\n", log);
        // An empty category still shows in the main menu at its slot, and a middle click on it
        // only reports a cancelled click.
        assertTrue(run("join Alex", "as Alex shop", "show Alex", "click Alex 4 MIDDLE")
                .contains("  4: EMERALD x1 'gems'\nInventory:\nBalance: 0.00\nClick MIDDLE on slot 4 cancelled\n"));
    }

    @Test
    void brokenFileAtStartLeavesTheShopEmpty() throws Exception {
        write("messages.yml", "prefix: [");
        assertTrue(start().contains("SEVERE: Could not load messages.yml: while parsing a flow node."));
        assertTrue(plugin.shopConfig().categories().isEmpty());
    }

    @Test
    void shopOpensTheMainMenu() throws Exception {
        start();
        assertTrue(run("join Alex", "as Alex shop", "show Alex").startsWith("""
                Alex sees CHEST 'Shop'
                  11: DIAMOND x1 'Ores'
                  13: BREAD x1 'Food'
                  15: DIAMOND_PICKAXE x1 'Tools'
                """));
        assertEquals(18, server.player("Alex").getOpenInventory().getTopInventory().getSize());
    }

    @Test
    void consoleIsTurnedAway() throws Exception {
        start();
        assertEquals("[console] [Shop] Only players can open the shop.\n", run("shop"));
    }

    @Test
    void categoryOpensOnLeftOrRightClickOnly() throws Exception {
        start();
        assertTrue(run("join Alex", "as Alex shop", "click Alex 11 MIDDLE", "click Alex 0 LEFT", "show Alex")
                .contains("sees CHEST 'Shop'"));
        // The bulk price is 64 times the unit price, so 100.00 gives 6400.00; the emerald has only
        // a sell price, so only the right-click hint appears.
        assertTrue(run("click Alex 11 RIGHT", "show Alex").contains("""
                Alex sees CHEST 'Ores'
                  0: DIAMOND x1
                      Buy: 100.00, 64 for 6400.00
                      Sell: 50.00
                      Left click: buy 1, shift-left: buy 64
                      Right click: sell 1, shift-right: sell all
                  1: IRON_INGOT x1
                      Buy: 10.00, 64 for 640.00
                      Sell: 4.00
                      Left click: buy 1, shift-left: buy 64
                      Right click: sell 1, shift-right: sell all
                  2: EMERALD x1
                      Sell: 30.00
                      Right click: sell 1, shift-right: sell all
                  49: ARROW x1 'Back'
                """));
    }

    @Test
    void buying() throws Exception {
        start();
        // Alex starts with 150; one diamond for 100 leaves 50, too little for 64 at 6400.
        run("join Alex", "eco Alex 150", "as Alex shop", "click Alex 11 LEFT");
        assertTrue(run("click Alex 0 LEFT").startsWith("[Alex] [Shop] Bought 1 item.minecraft.diamond for 100.00.\n"));
        assertTrue(run("click Alex 0 SHIFT_LEFT").startsWith("[Alex] [Shop] You need 6400.00 to buy 64 "));
        // Slot 2 holds the emerald, which has no buy price, so a left click prints nothing but the
        // cancelled click.
        assertEquals("Click LEFT on slot 2 cancelled\n", run("click Alex 2 LEFT"));
        // The balance ends at 0, not 50, so eco sets a balance rather than adding to it; 1 + 64
        // diamonds make 65.
        run("eco Alex 6400", "click Alex 0 SHIFT_LEFT");
        assertEquals(65, count("Alex", Material.DIAMOND));
        assertEquals(0, balance("Alex"));
        // 2176 arrows are 34 stacks of 64 and the 65 diamonds take 2 slots, so 36 slots are
        // filled, the iron ingot finds no room and the balance stays at 100.
        run("give Alex arrow 2176", "eco Alex 100");
        assertTrue(run("click Alex 1 LEFT").startsWith("[Alex] [Shop] You have no room for 1 item.minecraft.iron_ingot."));
        assertEquals(100, balance("Alex"));
    }

    @Test
    void selling() throws Exception {
        start();
        run("join Alex", "give Alex bread 5", "as Alex shop", "click Alex 13 LEFT");
        assertTrue(run("click Alex 0 RIGHT").startsWith("[Alex] [Shop] Sold 1 item.minecraft.bread for 1.00.\n"));
        // Shift-right sells all that is left, 4 of the 5 loaves at 1.00 each, for 5.00 in all.
        assertTrue(run("click Alex 0 SHIFT_RIGHT").startsWith("[Alex] [Shop] Sold 4 item.minecraft.bread for 4.00.\n"));
        assertTrue(run("click Alex 0 RIGHT").startsWith("[Alex] [Shop] You have no item.minecraft.bread to sell.\n"));
        assertEquals("Click RIGHT on slot 1 cancelled\n", run("give Alex apple 1", "click Alex 1 RIGHT"));
        assertEquals(5, balance("Alex"));
        assertEquals(0, count("Alex", Material.BREAD));
    }

    @Test
    void backArrowReturnsToTheMainMenu() throws Exception {
        start();
        run("join Alex", "as Alex shop", "click Alex 11 LEFT");
        assertTrue(run("click Alex 49 SHIFT_LEFT", "show Alex").contains("sees CHEST 'Ores'"));
        assertTrue(run("click Alex 49 LEFT", "show Alex").contains("sees CHEST 'Shop'"));
    }

    @Test
    void menusHoldTheirItems() throws Exception {
        start();
        run("join Alex", "give Alex bread 1", "as Alex shop");
        // Slot 18 lies past the 18 slots of the menu, and the click is still cancelled while the
        // menu is open.
        assertEquals("Click SHIFT_LEFT on slot 18 cancelled\n", run("click Alex 18 SHIFT_LEFT"));
        InventoryDragEvent drag = new InventoryDragEvent(server.player("Alex").getOpenInventory());
        server.getPluginManager().callEvent(drag);
        assertTrue(drag.isCancelled());
        assertEquals("Click SHIFT_LEFT on slot 5 allowed\n", run("close Alex", "click Alex 5 SHIFT_LEFT"));
    }

    @Test
    void reloadClosesMenusAndKeepsThePreviousShopWhenAFileIsBroken() throws Exception {
        start();
        run("join Alex", "op Alex", "as Alex shop");
        write("messages.yml", "reload-success: '<prefix>Fresh'");
        write("config.yml", "categories:\n  gems:\n    icon: emerald\n    slot: 0\n");
        // A successful reload uses the new reload-success text and closes Alex's menu, leaving the
        // player's own crafting view; split keeps only what comes before show's Inventory line.
        assertEquals("[Alex] [Shop] Fresh\nAlex sees CRAFTING 'Crafting'\n", run("as Alex shop reload", "show Alex").split("Inventory")[0]);
        var shop = plugin.shopConfig();
        write("config.yml", "categories: [");
        assertTrue(run("as Alex shop reload").endsWith("[Alex] [Shop] Reload failed, nothing changed: config.yml: while parsing a flow node\n"));
        // A failed reload leaves an equal config, and reopening the shop still shows gems from the
        // first reload.
        assertEquals(shop, plugin.shopConfig());
        assertTrue(run("as Alex shop", "show Alex").contains("  0: EMERALD x1 'gems'\nInventory"));
    }

    @Test
    void permissions() throws Exception {
        start();
        run("join Alex", "eco Alex 500");
        assertEquals("Alex may not run: shop reload\n", run("as Alex shop reload"));
        // Revoking tidyshop.use while the category is open turns the buy into a plain cancelled
        // click, and the balance stays at 500.
        run("as Alex shop", "click Alex 11 LEFT", "perm Alex tidyshop.use false");
        assertEquals("Click LEFT on slot 0 cancelled\n", run("click Alex 0 LEFT"));
        assertEquals("Alex may not run: shop\n", run("as Alex shop"));
        assertEquals(500, balance("Alex"));
    }

    @Test
    void stopClosesOnlyShopMenus() throws Exception {
        start();
        run("join Alex", "join Bob", "as Alex shop");
        Player bob = server.player("Bob");
        // Bob's chest comes from Bukkit.createInventory with no holder and stays open after
        // disable, while Alex's shop menu is closed.
        bob.openInventory(Bukkit.createInventory(null, 9, Component.text("Chest")));
        server.disable();
        assertTrue(run("show Alex", "show Bob").contains("Alex sees CRAFTING 'Crafting'\nInventory:\nBalance: 0.00\nBob sees CHEST 'Chest'\n"));
    }

    @Test
    void missingMessagesFallBackToTheBundledFile() throws Exception {
        // Only the prefix is overridden; the other messages come from the bundled file, and the
        // red tag does not show in console text.
        write("messages.yml", "prefix: '<red>[X]</red> '");
        start();
        assertEquals("[console] [X] Only players can open the shop.\n", run("shop"));
    }

    @Test
    void economyMissingOrRefusing() throws Exception {
        start();
        String out = run("join Alex", "eco Alex 500", "eco off", "as Alex shop", "click Alex 11 LEFT",
                "click Alex 0 LEFT", "click Alex 0 RIGHT");
        // Splitting on a text and subtracting one counts its occurrences: the missing-economy
        // warning appears once, the closed-trading message once per click.
        assertEquals(1, out.split("WARNING: No economy plugin").length - 1);
        assertEquals(2, out.split("Trading is closed: no economy is installed.").length - 1);
        StandInEconomy refusing = new StandInEconomy() {
            @Override
            public EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
                return new EconomyResponse(EconomyResponse.ResponseType.FAILURE, "bank closed");
            }
        };
        refusing.setBalance(server.player("Alex"), 500);
        // Registering another economy after start replaces the one the wallet uses; its refused
        // withdrawal is logged with amount, player and reason, and no diamond is handed out.
        server.getServicesManager().register(Economy.class, refusing);
        assertTrue(run("click Alex 0 LEFT").startsWith("[TidyShop] WARNING: StandInEconomy refused a transaction of 100 for Alex: bank closed\n"
                + "[Alex] [Shop] The economy refused the payment of 100.00; nothing was traded.\n"));
        assertEquals(0, count("Alex", Material.DIAMOND));
    }
}
