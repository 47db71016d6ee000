// Stand-in for the Paper API's Commands registrar.
package io.papermc.paper.command.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.tree.LiteralCommandNode;

import java.util.Set;

public interface Commands {
    static LiteralArgumentBuilder<CommandSourceStack> literal(String literal) {
        return LiteralArgumentBuilder.literal(literal);
    }

    /**
     * Only one register overload, unlike Paper's Commands.
     */
    Set<String> register(LiteralCommandNode<CommandSourceStack> node, String description);
}
