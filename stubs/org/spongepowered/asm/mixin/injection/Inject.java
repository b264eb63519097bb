// Stand-in for Mixin's @Inject: an annotation only; nothing weaves mixins here.
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
public @interface Inject {
    String[] method();

    At[] at();
}
