// Stand-in for Bukkit's ItemStack.
package org.bukkit.inventory;

import java.util.function.Consumer;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
    private final Material type;
    private final int amount;
    private final ItemMeta meta;

    private ItemStack(Material type, int amount, ItemMeta meta) {
        this.type = type;
        this.amount = amount;
        this.meta = meta;
    }

    public static ItemStack of(Material type) {
        return new ItemStack(type, 1, new ItemMeta());
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public int getMaxStackSize() {
        return type.getMaxStackSize();
    }

    public boolean isEmpty() {
        return type.isAir() || amount <= 0;
    }

    // Same material and meta, any amount.
    public boolean isSimilar(ItemStack other) {
        return other != null && type == other.type && meta.equals(other.meta);
    }

    public ItemStack asQuantity(int amount) {
        return new ItemStack(type, amount, meta.copy());
    }

    public ItemMeta getItemMeta() {
        // Never null here, even for air, whereas Bukkit gives null for air.
        return meta.copy();
    }

    public boolean editMeta(Consumer<? super ItemMeta> editor) {
        editor.accept(meta);
        return true;
    }
}
