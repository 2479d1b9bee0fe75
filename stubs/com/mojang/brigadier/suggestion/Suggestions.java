package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.Message;

import java.util.List;

/** Stand-in for Brigadier's Suggestions: what a suggestion provider offers. */
public record Suggestions(List<Entry> list) {

    /** One suggestion; the tooltip may be null. */
    public record Entry(String text, Message tooltip) {}
}
