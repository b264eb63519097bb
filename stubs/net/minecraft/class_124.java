// Stand-in for the game's text formatting colours; render output names them.
package net.minecraft;

public enum class_124 {
    field_1060("green"),
    field_1065("gold"),
    field_1075("aqua"),
    field_1068("white"),
    field_1054("yellow"),
    field_1061("red"),
    field_1080("gray");

    private final String colorName;

    class_124(String colorName) {
        this.colorName = colorName;
    }

    @Override
    public String toString() {
        return colorName;
    }
}
