// Stand-in for Forge 47's ModelFile: a reference to a block or item model by location, checked for existence when it must already exist.
package net.minecraftforge.client.model.generators;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.data.ExistingFileHelper;

public abstract class ModelFile {
    static final ExistingFileHelper.ResourceType MODEL = new ExistingFileHelper.ResourceType("assets", ".json", "models");

    protected ResourceLocation location;

    protected ModelFile(ResourceLocation location) {
        this.location = location;
    }

    protected abstract boolean exists();

    public ResourceLocation getLocation() {
        assertExistence();
        return location;
    }

    public ResourceLocation getUncheckedLocation() { return location; }

    public void assertExistence() {
        if (!exists()) throw new IllegalStateException("Model " + location + " does not exist");
    }

    public static class UncheckedModelFile extends ModelFile {
        public UncheckedModelFile(String location) {
            this(ResourceLocation.parse(location));
        }

        public UncheckedModelFile(ResourceLocation location) {
            super(location);
        }

        @Override
        protected boolean exists() { return true; }
    }

    public static class ExistingModelFile extends ModelFile {
        private final ExistingFileHelper existingHelper;

        public ExistingModelFile(ResourceLocation location, ExistingFileHelper existingHelper) {
            super(location);
            this.existingHelper = existingHelper;
        }

        @Override
        protected boolean exists() {
            return location.m_135815_().contains(".") || existingHelper.exists(location, MODEL);
        }
    }
}
