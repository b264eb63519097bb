// Stand-in for the game's widget base: position, size, label and active state; hover comes from the
// mouse position of the last render.
package net.minecraft;

public abstract class Widget implements class_364, class_6379 {
    public boolean field_22763 = true;
    protected int x;
    protected int y;
    protected int width;
    protected int height;
    protected class_2561 message;
    private boolean hovered;

    protected Widget(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public void method_46421(int x) {
        this.x = x;
    }

    public void method_46419(int y) {
        this.y = y;
    }

    public int method_25368() {
        return width;
    }

    public void method_25358(int width) {
        this.width = width;
    }

    public void method_25355(class_2561 message) {
        this.message = message;
    }

    public class_2561 method_25369() {
        return message;
    }

    public boolean method_49606() {
        return hovered;
    }

    /**
     * Prints one line through the draw context instead of drawing, so each subclass's describe()
     * decides what render output shows.
     */
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        hovered = contains(mouseX, mouseY);
        context.widget(describe());
    }

    protected abstract String describe();

    protected String bounds() {
        return x + "," + y + " " + width + "x" + height;
    }

    protected boolean contains(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }
}
