// Stand-in for Minecraft 1.20.1's AdvancementProgress: which criteria of one advancement a player has met.
package net.minecraft.advancements;

import java.util.LinkedHashSet;
import java.util.Set;

public class AdvancementProgress {
    private final String[][] requirements;
    private final Set<String> criteria;
    private final Set<String> done = new LinkedHashSet<>();

    /**
     * This reads criteria and requirements when it is constructed. The game's class starts empty,
     * gets them through an update call, and stores a completion time for each criterion.
     */
    public AdvancementProgress(Advancement advancement) {
        this.requirements = advancement.m_138329_();
        this.criteria = advancement.m_138325_().keySet();
    }

    public boolean m_8193_() { // isDone
        if (requirements.length == 0) return false;
        for (String[] group : requirements) {
            boolean any = false;
            for (String c : group) if (done.contains(c)) { any = true; break; }
            if (!any) return false;
        }
        return true;
    }

    public boolean m_8196_(String criterion) { // grantProgress
        if (!criteria.contains(criterion)) return false;
        return done.add(criterion);
    }

    public boolean m_8209_(String criterion) { // revokeProgress
        return done.remove(criterion);
    }

    public boolean m_8198_() { // hasProgress
        return !done.isEmpty();
    }

    public Iterable<String> m_8219_() { // getCompletedCriteria
        return done;
    }

    public Iterable<String> m_8220_() { // getRemainingCriteria
        Set<String> rest = new LinkedHashSet<>(criteria);
        rest.removeAll(done);
        return rest;
    }
}
