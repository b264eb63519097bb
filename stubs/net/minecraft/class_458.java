// Stand-in for the game's controls options screen.
package net.minecraft;

public class class_458 extends class_4667 {
    /**
     * Unlike the game's, this constructor takes no parent screen or options.
     */
    public class_458() {
        super(class_2561.method_43470("Controls"));
    }
}
