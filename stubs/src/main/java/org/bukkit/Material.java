// Stand-in for Bukkit's Material: the few materials that the bundled config and the tests use.
package org.bukkit;

import java.util.Locale;

import net.kyori.adventure.translation.Translatable;

public enum Material implements Translatable {
    AIR(64), WATER(0), ARROW(64), DIAMOND(64), EMERALD(64), IRON_INGOT(64), BREAD(64), APPLE(64),
    ENDER_PEARL(16), DIAMOND_PICKAXE(1);

    private final int maxStackSize;

    Material(int maxStackSize) {
        this.maxStackSize = maxStackSize;
    }

    /**
     * The material of that name in any case, with or without the "minecraft:" prefix, or null.
     */
    public static Material matchMaterial(String name) {
        String key = name.toLowerCase(Locale.ROOT).replaceFirst("^minecraft:", "").replace(' ', '_');
        for (Material material : values()) {
            if (material.name().toLowerCase(Locale.ROOT).equals(key)) {
                return material;
            }
        }
        return null;
    }

    // Blocks such as water have no item form.
    public boolean isItem() {
        return maxStackSize > 0;
    }

    public boolean isAir() {
        return this == AIR;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    @Override
    public String translationKey() {
        return "item.minecraft." + name().toLowerCase(Locale.ROOT);
    }
}
