// Stand-in for Bukkit's Inventory.
package org.bukkit.inventory;

import java.util.HashMap;

import net.kyori.adventure.text.Component;

public class Inventory {
    private final InventoryHolder holder;
    private final ItemStack[] items;
    final Component title;

    public Inventory(InventoryHolder holder, int size, Component title) {
        this.holder = holder;
        this.items = new ItemStack[size];
        this.title = title;
    }

    public int getSize() {
        return items.length;
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack item) {
        // Stores the stack object itself, not a copy as Bukkit does, so a later editMeta on that
        // stack changes this slot.
        items[slot] = item;
    }

    public ItemStack[] getContents() {
        return items.clone();
    }

    /**
     * useSnapshot is ignored here, unlike Paper, where it controls whether a block holder is a
     * snapshot.
     */
    public InventoryHolder getHolder(boolean useSnapshot) {
        return holder;
    }

    /**
     * Fills matching stacks first, then empty slots; returns what did not fit, by argument index.
     */
    public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < stacks.length; i++) {
            ItemStack stack = stacks[i];
            int amount = stack.getAmount();
            for (boolean matching : new boolean[] {true, false}) {
                for (int slot = 0; slot < items.length && amount > 0; slot++) {
                    ItemStack item = items[slot];
                    boolean empty = item == null || item.isEmpty();
                    if (matching ? !empty && item.isSimilar(stack) : empty) {
                        int held = empty ? 0 : item.getAmount();
                        int put = Math.min(amount, stack.getMaxStackSize() - held);
                        if (put > 0) {
                            items[slot] = stack.asQuantity(held + put);
                            amount -= put;
                        }
                    }
                }
            }
            if (amount > 0) {
                left.put(i, stack.asQuantity(amount));
            }
        }
        return left;
    }
}
