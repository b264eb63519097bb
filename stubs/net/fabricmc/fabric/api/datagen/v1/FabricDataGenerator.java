// Stand-in for Fabric API's FabricDataGenerator: the generator handed to datagen entrypoints. It
// generates nothing by itself.
package net.fabricmc.fabric.api.datagen.v1;

public final class FabricDataGenerator {
}
