// Stand-in for Brigadier's dispatcher: holds the command tree, runs typed lines and completes them.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = new LiteralArgumentBuilder<>("");

    public void register(LiteralArgumentBuilder<S> command) {
        root.then(command);
    }

    /**
     * This stub splits the line on single spaces and follows the first child that accepts each
     * word. Brigadier's execute also takes a command source and parses with a string reader.
     */
    public int execute(String input) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>();
        String[] words = input.split(" ", -1);
        ArgumentBuilder<S, ?> node = follow(words, words.length, context);
        if (node == null || node.command == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return node.command.run(context);
    }

    // Completes the last word of a partly typed line.
    public CompletableFuture<Suggestions> complete(String input) {
        CommandContext<S> context = new CommandContext<>();
        String[] words = input.split(" ", -1);
        ArgumentBuilder<S, ?> node = follow(words, words.length - 1, context);
        SuggestionsBuilder builder = new SuggestionsBuilder(input, input.lastIndexOf(' ') + 1);
        if (node != null) {
            node.children.forEach(child -> child.suggest(context, builder));
        }
        return builder.buildFuture();
    }

    // The node reached by the first count words, or null where a word matches no node.
    private ArgumentBuilder<S, ?> follow(String[] words, int count, CommandContext<S> context) {
        ArgumentBuilder<S, ?> node = root;
        for (int i = 0; i < count && node != null; i++) {
            String word = words[i];
            node = node.children.stream().filter(child -> child.accepts(word, context)).findFirst().orElse(null);
        }
        return node;
    }
}
