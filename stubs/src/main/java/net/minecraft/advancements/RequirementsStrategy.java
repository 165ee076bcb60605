// Stand-in for Minecraft 1.20.1's RequirementsStrategy: how criteria combine into an advancement's requirements.
package net.minecraft.advancements;

import java.util.Collection;

public interface RequirementsStrategy {
    RequirementsStrategy f_15978_ = criteria -> { // AND: every criterion
        String[][] out = new String[criteria.size()][];
        int i = 0;
        for (String c : criteria) out[i++] = new String[]{c};
        return out;
    };
    RequirementsStrategy f_15979_ = criteria -> new String[][]{criteria.toArray(String[]::new)}; // OR: any criterion

    String[][] m_15986_(Collection<String> criteria); // createRequirements
}
