// Stand-in for Mixin's @At: an annotation only; nothing weaves mixins here.
package org.spongepowered.asm.mixin.injection;

public @interface At {
    String value();
}
