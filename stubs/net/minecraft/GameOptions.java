// Stand-in for the game's options: every key binding, whose keys are read from and written to
// options.txt in the game directory as "key_<id>:<key>" lines.
package net.minecraft;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class GameOptions {
    public final class_304[] field_1839;
    private final Path file;

    public GameOptions(class_304[] keys, Path file) {
        this.field_1839 = keys;
        this.file = file;
        if (!Files.exists(file)) {
            return;
        }
        try {
            for (String line : Files.readAllLines(file)) {
                for (class_304 binding : keys) {
                    String prefix = "key_" + binding.method_1431() + ":";
                    class_3675.class_306 key = line.startsWith(prefix)
                            ? class_3675.method_15981(line.substring(prefix.length())) : null;
                    if (key != null) {
                        binding.method_1422(key);
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void method_1640() {
        List<String> lines = new ArrayList<>();
        for (class_304 binding : field_1839) {
            lines.add("key_" + binding.method_1431() + ":" + binding.method_1428());
        }
        try {
            // Writes only the key lines over the whole file, whereas the game's options file also
            // keeps every other setting.
            Files.write(file, lines);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
