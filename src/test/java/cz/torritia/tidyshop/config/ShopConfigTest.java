/*
 * Feeds YAML text to ShopConfig.parse and checks both the categories it keeps and the warnings it
 * reports through the consumer, one per skipped category or item, in file order.
 */
package cz.torritia.tidyshop.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

class ShopConfigTest {

    /**
     * Collects every warning in order; the lists are compared whole, so an extra or missing
     * warning fails the test.
     */
    private final List<String> warnings = new ArrayList<>();

    private ShopConfig parse(String text) throws Exception {
        YamlConfiguration yaml = new YamlConfiguration();
        yaml.loadFromString(text);
        return ShopConfig.parse(yaml, warnings::add);
    }

    @Test
    void invalidEntriesAreSkippedAndNamed() throws Exception {
        // 'taken' loses slot 2 to 'empty', which comes first; 'far' fails at 54, one past 53;
        // water counts as not an item because its stack size here is 0.
        ShopConfig shop = parse("""
                categories:
                  scalar: 5
                  water: {icon: water, slot: 1}
                  noslot: {icon: apple}
                  far: {icon: apple, slot: 54}
                  empty: {icon: apple, slot: 2}
                  taken: {icon: bread, slot: 2}
                  goods:
                    name: Goods
                    icon: bread
                    slot: 3
                    items:
                      unobtainium: {buy: 1}
                      water: {buy: 1}
                      apple: {buy: abc}
                      bread: {sell: -1}
                      arrow: {}
                      diamond: {buy: 2.5}
                      emerald: {sell: '7'}
                """);
        assertEquals(List.of(
                "Category 'scalar': is not a section, skipped",
                "Category 'water': icon 'water' is not a vanilla item, skipped",
                "Category 'noslot': slot must be 0-53, skipped",
                "Category 'far': slot must be 0-53, skipped",
                "Category 'taken': slot 2 is already used by another category, skipped",
                "Category 'goods', item 'unobtainium': unknown material, skipped",
                "Category 'goods', item 'water': material is not an item, skipped",
                "Category 'goods', item 'apple': price 'abc' is not a number, skipped",
                "Category 'goods', item 'bread': negative price -1, skipped",
                "Category 'goods', item 'arrow': has no buy or sell price, skipped"), warnings);
        // 'empty' is kept with no items and takes its key as its name; 2.5 stays an exact
        // BigDecimal, and the quoted '7' is read as a sell price of 7.
        assertEquals(List.of(
                new Category("empty", "empty", Material.APPLE, 2, List.of()),
                new Category("goods", "Goods", Material.BREAD, 3, List.of(
                        new ShopItem(Material.DIAMOND, new BigDecimal("2.5"), null),
                        new ShopItem(Material.EMERALD, null, new BigDecimal("7"))))), shop.categories());
    }

    @Test
    void itemsAfterTheFortyFifthAreCut() throws Exception {
        // Bit b of i decides whether letter b is upper case, and 46 values fit in six bits, so
        // every key differs in YAML; i = 5, binary 101, gives DiAmond.
        StringBuilder text = new StringBuilder("categories:\n  big:\n    icon: apple\n    slot: 0\n    items:\n");
        // 46 spellings of one material: matchMaterial ignores case.
        for (int i = 0; i < 46; i++) {
            char[] name = "diamond".toCharArray();
            for (int bit = 0; bit < name.length; bit++) {
                name[bit] = (i >> bit & 1) == 1 ? Character.toUpperCase(name[bit]) : name[bit];
            }
            text.append("      ").append(name).append(": {buy: 1}\n");
        }
        assertEquals(45, parse(text.toString()).categories().get(0).items().size());
        // The single warning shows that 46 entries naming one material are not reported as
        // duplicates; only the cut past 45 is.
        assertEquals(List.of("Category 'big': more than 45 items, the rest is not shown (no paging)"), warnings);
    }
}
