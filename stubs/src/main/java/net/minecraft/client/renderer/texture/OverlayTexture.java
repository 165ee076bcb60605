// Stand-in for Minecraft 1.20.1's OverlayTexture: the packed overlay coordinates (hurt flash, white flash).
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    public static final int f_118083_ = m_118093_(0, 10); // NO_OVERLAY
    public static final int NO_OVERLAY = f_118083_;

    public static int m_118093_(int u, int v) { return u | v << 16; } // pack
    public static int m_118088_(float whiteFlash) { return (int) (whiteFlash * 15.0F); } // u
    public static int m_118096_(boolean hurt) { return hurt ? 3 : 10; } // v
}
