// Stand-in for Bukkit's Location (not the real API).
package org.bukkit;

public record Location(double x, double y, double z) {
}
