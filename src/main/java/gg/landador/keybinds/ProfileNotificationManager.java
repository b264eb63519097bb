/*
 * Turns profile changes into on-screen messages. showProfileToast builds a translated text
 * carrying the profile name and hands it to showStatus, which schedules display through
 * client.execute. When that task runs, it shows a class_370 toast if method_1566 is non-null,
 * otherwise sends the text to field_1724 through method_7353, and otherwise drops it.
 */
package gg.landador.keybinds;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_370;

/**
 * Manages notifications and toasts for profile changes
 */
@Environment(EnvType.CLIENT)
public final class ProfileNotificationManager {
    private ProfileNotificationManager() {}

    /**
     * Show a toast notification when a profile is applied
     */
    public static void showProfileToast(String profileName) {
        // A null or blank name shows nothing, so no message appears with an empty name in it.
        if (profileName == null || profileName.isBlank()) {
            return;
        }

        class_2561 message = class_2561.method_43469("keyprofiles.status.profile_applied", profileName);
        showStatus(message);
    }

    /**
     * Display a status message either as toast or overlay
     */
    public static void showStatus(class_2561 message) {
        if (message == null) {
            return;
        }

        class_310 client = class_310.method_1551();
        if (client == null) {
            return;
        }

        // Both null checks run inside the scheduled task, so the choice between toast and
        // field_1724 is made when the task executes, not when showStatus is called.
        client.execute(() -> {
            if (client.method_1566() != null) {
                class_370.method_27024(
                    client.method_1566(),
                    class_370.class_9037.field_47588,
                    class_2561.method_43471("keyprofiles.status.title"),
                    message
                );
            } else if (client.field_1724 != null) {
                client.field_1724.method_7353(message, true);
            }
        });
    }
}
