// Stand-in for the game's entry list: rows are laid out top-down from the list's y, each with its own
// height, across the row width; only rows wholly inside the list's bounds are drawn and take clicks.
// There is no scrolling: a taller window shows more rows.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows partly outside the bounds are left out entirely here, whereas the game's list still draws
 * them, clipped to its bounds.
 */
public abstract class class_4265<E extends class_4265.class_4266<E>> implements class_364 {
    protected final int field_22758;
    private final int height;
    private final int y;
    private final int itemHeight;
    private final List<E> entries = new ArrayList<>();
    private E focused;

    public class_4265(class_310 client, int width, int height, int y, int itemHeight) {
        this.field_22758 = width;
        this.height = height;
        this.y = y;
        this.itemHeight = itemHeight;
    }

    public int method_25321(E entry) {
        return method_73370(entry, itemHeight);
    }

    public int method_73370(E entry, int rowHeight) {
        entry.rowHeight = rowHeight;
        entries.add(entry);
        return entries.size() - 1;
    }

    public void method_25339() {
        entries.clear();
        focused = null;
    }

    public List<E> method_25396() {
        return entries;
    }

    public class_364 method_25336() {
        return focused;
    }

    public class_364 method_25399() {
        return focused;
    }

    public int method_25342() {
        return (field_22758 - method_25322()) / 2;
    }

    public int method_25322() {
        // The row width here follows the list width, 20 less, while the game's list returns a
        // fixed 220 from this method.
        return field_22758 - 20;
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (E entry : visibleEntries()) {
            entry.method_25343(context, mouseX, mouseY, entry.contains(mouseX, mouseY), delta);
        }
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        for (E entry : visibleEntries()) {
            if (entry.contains(click.comp_4798(), click.comp_4799())) {
                focused = entry;
                return entry.method_25402(click, doubled);
            }
        }
        return false;
    }

    private List<E> visibleEntries() {
        List<E> visible = new ArrayList<>();
        int rowTop = y;
        for (E entry : entries) {
            entry.x = method_25342();
            entry.y = rowTop;
            entry.width = method_25322();
            rowTop += entry.rowHeight;
            if (entry.y + entry.rowHeight <= y + height) {
                visible.add(entry);
            }
        }
        return visible;
    }

    public abstract static class class_4266<E extends class_4266<E>> implements class_364 {
        int x;
        int y;
        int width;
        int rowHeight;

        public abstract void method_25343(class_332 context, int mouseX, int mouseY, boolean hovered, float delta);

        public int method_73380() {
            return x;
        }

        public int method_73382() {
            return y;
        }

        public int method_73387() {
            return width;
        }

        public abstract List<? extends class_364> method_25396();

        public abstract List<? extends class_6379> method_37025();

        boolean contains(double mouseX, double mouseY) {
            return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + rowHeight;
        }
    }
}
