package com.mojang.brigadier;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/**
 * Stand-in for Brigadier's argument builders, which here double as the nodes of the command
 * tree: a literal word, or, with a type, an argument that takes the rest of the input.
 */
public class ArgumentBuilder<S> {

    /** What {@link #executes} takes: runs the command, 1 for success and 0 for failure. */
    public interface Command<S> {
        int run(CommandContext<S> context);
    }

    /** What {@link #suggests} takes: offers values while the argument is typed. */
    public interface SuggestionProvider<S> {
        CompletableFuture<Suggestions> getSuggestions(CommandContext<S> context, SuggestionsBuilder builder);
    }

    final String name;
    /** Null for a literal. */
    final StringArgumentType type;
    Command<S> command;
    SuggestionProvider<S> suggestions;
    /** Tried in the order they were added. */
    final List<ArgumentBuilder<S>> children = new ArrayList<>();

    public ArgumentBuilder(String name, StringArgumentType type) {
        this.name = name;
        this.type = type;
    }

    public ArgumentBuilder<S> executes(Command<S> command) {
        this.command = command;
        return this;
    }

    public ArgumentBuilder<S> then(ArgumentBuilder<S> child) {
        children.add(child);
        return this;
    }

    public ArgumentBuilder<S> suggests(SuggestionProvider<S> provider) {
        this.suggestions = provider;
        return this;
    }
}
