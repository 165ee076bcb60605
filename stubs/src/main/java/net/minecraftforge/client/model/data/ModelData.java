// Stand-in for Forge 47's ModelData: extra per-block data handed to models (the stand-in's models read none).
package net.minecraftforge.client.model.data;

public final class ModelData {
    public static final ModelData EMPTY = new ModelData();

    private ModelData() {
    }

    public static ModelData builder() { return EMPTY; }

    public ModelData build() { return this; }
}
