// Stand-in for Bukkit's ItemMeta: the item name and lore only.
package org.bukkit.inventory.meta;

import java.util.List;
import java.util.Objects;

import net.kyori.adventure.text.Component;

public class ItemMeta {
    private Component itemName;
    /**
     * No lore reads as an empty list, where Paper's lore() gives null; lore(null) throws here
     * rather than clearing.
     */
    private List<Component> lore = List.of();

    public ItemMeta copy() {
        ItemMeta copy = new ItemMeta();
        copy.itemName = itemName;
        copy.lore = lore;
        return copy;
    }

    public Component itemName() {
        return itemName;
    }

    public void itemName(Component name) {
        itemName = name;
    }

    public List<Component> lore() {
        return lore;
    }

    public void lore(List<? extends Component> lines) {
        lore = List.copyOf(lines);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ItemMeta meta && Objects.equals(itemName, meta.itemName) && lore.equals(meta.lore);
    }

    @Override
    public int hashCode() {
        return Objects.hash(itemName, lore);
    }
}
