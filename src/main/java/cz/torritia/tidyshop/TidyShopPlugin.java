package cz.torritia.tidyshop;

import com.mojang.brigadier.Command;

import cz.torritia.tidyshop.config.Messages;
import cz.torritia.tidyshop.config.ShopConfig;
import cz.torritia.tidyshop.menu.MainMenu;
import cz.torritia.tidyshop.menu.Menu;
import cz.torritia.tidyshop.menu.MenuListener;
import cz.torritia.tidyshop.trade.TradeService;
import cz.torritia.tidyshop.trade.VaultWallet;
import cz.torritia.tidyshop.trade.Wallet;

import io.papermc.paper.command.brigadier.Commands;
import io.papermc.paper.plugin.lifecycle.event.types.LifecycleEvents;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Objects;

import org.bukkit.command.CommandSender;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Bootstrap only: wires the config, the economy and the listener, and registers
 * the /shop command (open + reload).
 */
public class TidyShopPlugin extends JavaPlugin {

    private static final String MESSAGES_FILE = "messages.yml";

    // The copy shipped in the jar - the defaults for any message key that is
    // missing from the file on disk.
    private YamlConfiguration bundledMessages;

    /**
     * Starts as EMPTY so the shop has a valid, empty configuration when the first load fails; only
     * reloadFiles replaces it.
     */
    private ShopConfig shopConfig = ShopConfig.EMPTY;
    private Messages messages;
    private Wallet wallet;
    private TradeService trade;

    @Override
    public void onEnable() {
        // Writes config.yml only when it is missing, so edits on disk are kept.
        saveDefaultConfig();

        File messagesFile = new File(getDataFolder(), MESSAGES_FILE);
        // Copied only when absent, so an edited messages.yml is never overwritten.
        if (!messagesFile.exists()) {
            saveResource(MESSAGES_FILE, false);
        }
        // Bundled copy read straight from the jar; it is the fallback for
        // missing keys and the messages in use until the files load.
        bundledMessages = YamlConfiguration.loadConfiguration(new InputStreamReader(
                Objects.requireNonNull(getResource(MESSAGES_FILE)),
                StandardCharsets.UTF_8));
        // Set before the first load so the error paths and commands have texts even when
        // messages.yml cannot be read.
        messages = new Messages(bundledMessages);

        // On failure shopConfig stays EMPTY and the bundled messages stay in use.
        String error = reloadFiles();
        if (error != null) {
            getLogger().severe("Could not load " + error + ". The shop stays empty until /shop reload succeeds.");
        }

        wallet = new VaultWallet(getServer().getServicesManager(), getLogger());
        // Both are created after the files load; the TradeService needs the wallet.
        trade = new TradeService(wallet);

        getServer().getPluginManager().registerEvents(new MenuListener(this), this);

        // The reload node sits under /shop, so it needs tidyshop.use as well as tidyshop.admin.
        getLifecycleManager().registerEventHandler(LifecycleEvents.COMMANDS, event -> event.registrar().register(
                Commands.literal("shop")
                        .requires(source -> source.getSender().hasPermission("tidyshop.use"))
                        .executes(ctx -> openShop(ctx.getSource().getSender()))
                        .then(Commands.literal("reload")
                                .requires(source -> source.getSender().hasPermission("tidyshop.admin"))
                                .executes(ctx -> reload(ctx.getSource().getSender())))
                        .build(),
                "Open the shop"));
    }

    @Override
    public void onDisable() {
        // Close every open shop menu.
        closeMenus();
    }

    public ShopConfig shopConfig() {
        return shopConfig;
    }

    public Messages messages() {
        return messages;
    }

    private int openShop(CommandSender sender) {
        if (sender instanceof Player player) {
            new MainMenu(shopConfig, messages, wallet, trade).open(player);
        } else {
            sender.sendMessage(messages.get("players-only"));
        }
        // Reports success even when the console is turned away; the reply message is the feedback.
        return Command.SINGLE_SUCCESS;
    }

    private int reload(CommandSender sender) {
        // Close menus first: they still show the old configuration.
        closeMenus();

        // On failure the previous shopConfig and messages stay installed.
        String error = reloadFiles();
        // Read after reloadFiles, so a successful reload answers with the newly loaded texts.
        sender.sendMessage(error == null
                ? messages.get("reload-success")
                : messages.get("reload-failed", Map.of("error", error)));
        return Command.SINGLE_SUCCESS;
    }

    private void closeMenus() {
        for (Player player : getServer().getOnlinePlayers()) {
            // Only screens held by a Menu are closed; other open inventories are left alone.
            if (Menu.openMenu(player) != null) {
                player.closeInventory();
            }
        }
    }

    /**
     * Reloads config.yml and messages.yml, installing the results only when
     * both load. Returns the error (file and reason) or null on success.
     */
    private String reloadFiles() {
        YamlConfiguration configYaml;
        YamlConfiguration messagesYaml;
        // Both files are parsed before anything is installed, so a broken messages.yml cannot
        // leave a new config running with old messages.
        try {
            configYaml = loadYaml("config.yml");
            messagesYaml = loadYaml(MESSAGES_FILE);
        } catch (InvalidConfigurationException e) {
            // Log the full parser message next to the short summary.
            getLogger().warning(e.getMessage() + System.lineSeparator() + e.getCause().getMessage());
            // The short form is "file: first line", e.g. "messages.yml: <first line of the parser
            // message>".
            return e.getMessage();
        }

        // Sparse files: every key missing from the file on disk resolves to the
        // bundled defaults.
        messagesYaml.setDefaults(bundledMessages);

        // Invalid entries are logged and skipped rather than failing the reload.
        shopConfig = ShopConfig.parse(configYaml, getLogger()::warning);
        messages = new Messages(messagesYaml);
        return null;
    }

    /**
     * Loads a file from the data folder; read and parse errors become an
     * InvalidConfigurationException naming the file and the first line of the reason.
     */
    private YamlConfiguration loadYaml(String name) throws InvalidConfigurationException {
        YamlConfiguration yaml = new YamlConfiguration();
        try {
            yaml.load(new File(getDataFolder(), name));
        } catch (IOException | InvalidConfigurationException e) {
            // Keep just the first line of the message.
            String reason = String.valueOf(e.getMessage()).lines().findFirst().orElse("");
            // The original exception is kept as the cause so reloadFiles can log the full parser
            // message.
            throw new InvalidConfigurationException(name + ": " + reason, e);
        }
        return yaml;
    }

}
