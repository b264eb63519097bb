package gg.landador.keybinds.mixin;

import gg.landador.keybinds.profile.MainScreen;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_4185;
import net.minecraft.class_458;
import net.minecraft.class_4667;
import net.minecraft.class_8132;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Injects at the end of class_4667's method_31387 to add a "Profiles" button to field_49503 that
 * opens MainScreen. Because the mixin applies to class_4667 as a whole, an instanceof check limits
 * the button to class_458 instances; any other screen returns without changes.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_4667.class)
public abstract class ControlsOptionsScreenMixin {
    @Shadow @Final public class_8132 field_49503;

    @Inject(method = "method_31387", at = @At("TAIL"))
    private void keybinds$addProfilesButton(CallbackInfo ci) {
        if (!((Object) this instanceof class_458)) {
            return;
        }

        // this adds the profiles option
        field_49503.method_48997(
                class_4185.method_46430(class_2561.method_43470("Profiles"), b -> class_310.method_1551().method_1507(new MainScreen()))
                        .method_46432(120)
                        .method_46431(),
                rows -> rows.method_46461().method_46469(10)
        );
    }
}
