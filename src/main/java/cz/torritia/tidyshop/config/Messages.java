package cz.torritia.tidyshop.config;

import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.ComponentLike;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.minimessage.tag.resolver.Placeholder;
import net.kyori.adventure.text.minimessage.tag.resolver.TagResolver;

import org.bukkit.configuration.ConfigurationSection;

/**
 * The configurable texts, rendered with MiniMessage; the prefix and given
 * values are inserted as placeholders.
 */
public final class Messages {

    private static final MiniMessage MINI_MESSAGE = MiniMessage.miniMessage();

    /**
     * May carry defaults (the bundled file), and getString falls back to them.
     */
    private final ConfigurationSection yaml;

    public Messages(ConfigurationSection yaml) {
        this.yaml = yaml;
    }

    public Component get(String key) {
        return get(key, Map.of());
    }

    /**
     * Renders the message under the key (the key itself when missing).
     * Component values are inserted as components, others as unparsed text,
     * so a player name cannot become a tag.
     */
    public Component get(String key, Map<String, ?> placeholders) {
        // The prefix is parsed, so tags inside it render; a missing prefix becomes empty text.
        TagResolver.Builder tags = TagResolver.builder()
                .resolver(Placeholder.parsed("prefix", text("prefix", "")));
        // Non-component values go through String.valueOf, e.g. the int 64 becomes "64".
        placeholders.forEach((name, value) -> tags.resolver(value instanceof ComponentLike component
                ? Placeholder.component(name, component)
                : Placeholder.unparsed(name, String.valueOf(value))));
        // A missing key renders as the key itself, e.g. "no-money", so gaps show up in game.
        return MINI_MESSAGE.deserialize(text(key, key), tags.build());
    }

    private String text(String key, String fallback) {
        String raw = yaml.getString(key);
        return raw != null ? raw : fallback;
    }
}
