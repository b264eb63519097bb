// Stand-in for Mixin's @Mixin: an annotation only; nothing weaves mixins here.
package org.spongepowered.asm.mixin;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
public @interface Mixin {
    Class<?>[] value();
}
