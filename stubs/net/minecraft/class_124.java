package net.minecraft;

/** Stand-in for Minecraft's chat formatting (class_124): the colours the mod uses, as ANSI codes. */
public enum class_124 {
    /** Red, for errors. */
    field_1061(31),
    /** Gray, for hints. */
    field_1080(90),
    /** Green, for confirmations. */
    field_1060(32),
    /** Yellow, for the hard-close warning. */
    field_1065(93),
    /** Gold, for the usage heading. */
    field_1075(33);

    final int ansi;

    class_124(int ansi) {
        this.ansi = ansi;
    }
}
