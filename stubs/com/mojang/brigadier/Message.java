package com.mojang.brigadier;

/** Stand-in for Brigadier's Message: text shown beside a suggestion. */
public interface Message {
    String getString();
}
