// Stand-in for Minecraft's Formatting (intermediary class_124), which no registry here serves: the chat
// colours and formats the mod uses, with their names and codes.
package net.minecraft;

public enum class_124 {
    field_1074("black", '0'),
    field_1058("dark_blue", '1'),
    field_1077("dark_green", '2'),
    field_1062("dark_aqua", '3'),
    field_1079("dark_red", '4'),
    field_1064("dark_purple", '5'),
    field_1065("gold", '6'),
    field_1080("gray", '7'),
    field_1063("dark_gray", '8'),
    field_1078("blue", '9'),
    field_1060("green", 'a'),
    field_1075("aqua", 'b'),
    field_1061("red", 'c'),
    field_1076("light_purple", 'd'),
    field_1054("yellow", 'e'),
    field_1068("white", 'f'),
    field_1067("bold", 'l'),
    field_1070("reset", 'r');

    private final String name;
    private final char code;

    class_124(String name, char code) {
        this.name = name;
        this.code = code;
    }

    /** byName: null for an unknown name. */
    public static class_124 method_533(String name) {
        for (class_124 formatting : values()) {
            if (formatting.name.equals(name)) {
                return formatting;
            }
        }
        return null;
    }

    /** getName */
    public String method_537() {
        return name;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
