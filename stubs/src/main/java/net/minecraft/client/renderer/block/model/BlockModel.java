// Stand-in for Minecraft 1.20.1's BlockModel: only its gui light setting, named by the mod's item model data.
package net.minecraft.client.renderer.block.model;

public class BlockModel {
    public enum GuiLight {
        FRONT("front"), SIDE("side");

        private final String name;

        GuiLight(String name) {
            this.name = name;
        }

        public String m_111526_() { return name; } // getSerializedName
    }
}
