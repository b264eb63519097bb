// Stand-in for the game's button: a left click inside an active button presses it.
package net.minecraft;

import java.util.function.Consumer;

public class class_4185 extends Widget {
    private final Consumer<class_4185> onPress;

    private class_4185(int x, int y, int width, int height, class_2561 message, Consumer<class_4185> onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    public static Builder method_46430(class_2561 message, Consumer<class_4185> onPress) {
        return new Builder(message, onPress);
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        if (!field_22763 || click.method_74245() != 0 || !contains(click.comp_4798(), click.comp_4799())) {
            return false;
        }
        // Presses without the click sound that the game's button plays.
        onPress.accept(this);
        return true;
    }

    @Override
    protected String describe() {
        return "[" + message.getString() + "] " + bounds() + (field_22763 ? "" : " inactive")
                + (message.method_10866() != null ? " " + message.method_10866() : "");
    }

    public static class Builder {
        private final class_2561 message;
        private final Consumer<class_4185> onPress;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

        private Builder(class_2561 message, Consumer<class_4185> onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder method_46434(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder method_46432(int width) {
            this.width = width;
            return this;
        }

        public class_4185 method_46431() {
            return new class_4185(x, y, width, height, message, onPress);
        }
    }
}
