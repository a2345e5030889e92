// Stand-in for Brigadier's command: what runs when a typed line ends on its node.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;

public interface Command<S> {
    int run(CommandContext<S> context);
}
