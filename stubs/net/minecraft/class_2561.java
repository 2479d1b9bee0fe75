package net.minecraft;

import com.mojang.brigadier.Message;

/** Stand-in for Minecraft's chat text (class_2561): a string with one formatting. */
public final class class_2561 implements Message {

    private final String text;
    /** Null for plain text. */
    public final class_124 format;

    private class_2561(String text, class_124 format) {
        this.text = text;
        this.format = format;
    }

    /** A plain text. */
    public static class_2561 method_43470(String text) {
        return new class_2561(text, null);
    }

    /** The same text in {@code format}. */
    public class_2561 method_27692(class_124 format) {
        return new class_2561(text, format);
    }

    @Override
    public String getString() {
        return text;
    }

    /** The text as a terminal shows it, in its formatting's colour. */
    String ansi() {
        return format == null ? text : "\u001b[" + format.ansi + "m" + text + "\u001b[0m";
    }
}
