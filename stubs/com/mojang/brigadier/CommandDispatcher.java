package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Brigadier's CommandDispatcher: holds the command tree, runs a typed command
 * through it and collects the suggestions for a partly typed one.
 */
public class CommandDispatcher<S> {

    private final ArgumentBuilder<S> root = new ArgumentBuilder<>("", null);

    public void register(ArgumentBuilder<S> command) {
        root.then(command);
    }

    /**
     * Runs {@code input} (typed without the slash) and returns the command's result.
     * @throws IllegalArgumentException when no node that executes matches the whole input
     */
    public int execute(String input, S source) {
        Map<String, String> arguments = new HashMap<>();
        ArgumentBuilder<S> node = find(root, input, arguments);
        if (node == null) {
            throw new IllegalArgumentException("Unknown or incomplete command: /" + input);
        }
        return node.command.run(new CommandContext<>(source, arguments));
    }

    /** The node below {@code node} that executes {@code rest}, or null. */
    private ArgumentBuilder<S> find(ArgumentBuilder<S> node, String rest, Map<String, String> arguments) {
        if (rest.isEmpty()) return node.command != null ? node : null;
        for (ArgumentBuilder<S> child : node.children) {
            String after;
            if (child.type != null) {
                // A greedy string, the only argument type here, takes all that is left.
                arguments.put(child.name, rest);
                after = "";
            } else if (rest.equals(child.name) || rest.startsWith(child.name + " ")) {
                after = rest.substring(Math.min(rest.length(), child.name.length() + 1));
            } else {
                continue;
            }
            // A branch that fails further down falls back to the next child, so "cancel now"
            // can still reach an argument beside the literal "cancel".
            ArgumentBuilder<S> found = find(child, after, arguments);
            if (found != null) return found;
        }
        return null;
    }

    /** The suggestions for {@code input} (typed without the slash), as Tab lists them. */
    public List<Suggestions.Entry> getCompletionSuggestions(String input, S source) {
        List<Suggestions.Entry> out = new ArrayList<>();
        suggest(root, input, 0, new CommandContext<>(source, Map.of()), out);
        return out;
    }

    private void suggest(ArgumentBuilder<S> node, String input, int start, CommandContext<S> context,
            List<Suggestions.Entry> out) {
        String rest = input.substring(start);
        for (ArgumentBuilder<S> child : node.children) {
            if (child.type != null) {
                if (child.suggestions != null) {
                    out.addAll(child.suggestions.getSuggestions(context,
                        new SuggestionsBuilder(input, start)).join().list());
                }
            } else if (rest.startsWith(child.name + " ")) {
                suggest(child, input, start + child.name.length() + 1, context, out);
            } else if (child.name.startsWith(rest)) {
                out.add(new Suggestions.Entry(child.name, null));
            }
        }
    }
}
