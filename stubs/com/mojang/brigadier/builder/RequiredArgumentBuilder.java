// Stand-in for Brigadier's argument node: takes any one word, with its own suggestions.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

public class RequiredArgumentBuilder<S> extends ArgumentBuilder<S, RequiredArgumentBuilder<S>> {
    private final String name;
    private SuggestionProvider<S> suggestions;

    public RequiredArgumentBuilder(String name) {
        this.name = name;
    }

    public RequiredArgumentBuilder<S> suggests(SuggestionProvider<S> provider) {
        suggestions = provider;
        return this;
    }

    @Override
    public boolean accepts(String word, CommandContext<S> context) {
        // Any non-empty word is taken as a String. Brigadier instead parses it with the node's
        // argument type and can reject it.
        if (word.isEmpty()) {
            return false;
        }
        context.arguments.put(name, word);
        return true;
    }

    @Override
    public void suggest(CommandContext<S> context, SuggestionsBuilder builder) {
        if (suggestions != null) {
            suggestions.getSuggestions(context, builder);
        }
    }
}
