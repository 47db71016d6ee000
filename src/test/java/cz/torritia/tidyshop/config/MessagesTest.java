/*
 * Checks how Messages fills a message from its YAML section and a placeholder map.
 */
package cz.torritia.tidyshop.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

class MessagesTest {

    @Test
    void prefixAndValuesArePlaceholdersAndAMissingKeyShowsItself() throws Exception {
        YamlConfiguration yaml = new YamlConfiguration();
        yaml.loadFromString("prefix: '<red>P</red> '\nhello: '<prefix><name> got <item>'");
        Messages messages = new Messages(yaml);
        PlainTextComponentSerializer plain = PlainTextComponentSerializer.plainText();
        // <prefix> becomes the red prefix, whose tag plain text drops; the String value goes in as
        // literal text, so <bold> stays visible, and the Component goes in as given.
        assertEquals("P <bold>Bob got Gem",
                plain.serialize(messages.get("hello", Map.of("name", "<bold>Bob", "item", Component.text("Gem")))));
        // A key with no message renders as the key itself.
        assertEquals("nope", plain.serialize(messages.get("nope")));
    }
}
