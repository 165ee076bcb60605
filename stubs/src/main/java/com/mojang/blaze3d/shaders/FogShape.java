// Stand-in for Minecraft 1.20.1's FogShape: the shape of the shader fog.
package com.mojang.blaze3d.shaders;

public enum FogShape {
    SPHERE, CYLINDER
}
