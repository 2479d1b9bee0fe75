package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/**
 * Stand-in for Brigadier's SuggestionsBuilder: collects the suggestions that replace the input
 * from {@code start} on.
 */
public class SuggestionsBuilder {

    private final String input;
    private final int start;
    private final List<Suggestions.Entry> entries = new ArrayList<>();

    public SuggestionsBuilder(String input, int start) {
        this.input = input;
        this.start = start;
    }

    public String getRemaining() {
        return input.substring(start);
    }

    public int getStart() {
        return start;
    }

    public SuggestionsBuilder createOffset(int start) {
        return new SuggestionsBuilder(input, start);
    }

    public SuggestionsBuilder suggest(String text, Message tooltip) {
        entries.add(new Suggestions.Entry(text, tooltip));
        return this;
    }

    public CompletableFuture<Suggestions> buildFuture() {
        // Entries stay in the order added, duplicates included; Brigadier's builder drops
        // duplicates and sorts them ignoring case.
        return CompletableFuture.completedFuture(new Suggestions(List.copyOf(entries)));
    }
}
