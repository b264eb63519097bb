// Stand-in for the game's screen: opened by the client, which sets its client, size and text
// renderer and runs its init; a resize runs init again. Clicks and keys go to its children in the
// order they were added, the child that takes a click becomes the focused one, Escape closes it,
// and render draws the widgets added as drawables.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 implements class_364 {
    protected final class_2561 field_22785;
    protected class_310 field_22787;
    protected TextRenderer field_22793;
    public int field_22789;
    public int field_22790;
    private final List<class_364> children = new ArrayList<>();
    private final List<Widget> drawables = new ArrayList<>();
    private class_364 focused;

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    public final void init(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22793 = client.textRenderer;
        method_25410(width, height);
    }

    public void method_25410(int width, int height) {
        this.field_22789 = width;
        this.field_22790 = height;
        method_37067();
        method_25426();
    }

    protected void method_25426() {
    }

    protected void method_37067() {
        children.clear();
        drawables.clear();
        method_25395(null);
    }

    protected <T extends Widget> T method_37063(T widget) {
        drawables.add(widget);
        children.add(widget);
        return widget;
    }

    protected <T extends class_364> T method_25429(T child) {
        children.add(child);
        return child;
    }

    public class_364 method_25399() {
        return focused;
    }

    public void method_25395(class_364 focused) {
        if (this.focused != null && this.focused != focused) {
            this.focused.method_25365(false);
        }
        this.focused = focused;
        if (focused != null) {
            focused.method_25365(true);
        }
    }

    public List<class_364> children() {
        return children;
    }

    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (Widget widget : drawables) {
            widget.method_25394(context, mouseX, mouseY, delta);
        }
    }

    public void method_25419() {
        field_22787.method_1507(null);
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        for (class_364 child : children) {
            if (child.method_25402(click, doubled)) {
                method_25395(child);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean method_25404(class_11908 input) {
        // Escape always closes here. The game's screen first asks shouldCloseOnEsc, which a screen
        // may override to stay open.
        if (input.comp_4795() == 256) {
            method_25419();
            return true;
        }
        for (class_364 child : children) {
            if (child.method_25404(input)) {
                return true;
            }
        }
        return false;
    }
}
