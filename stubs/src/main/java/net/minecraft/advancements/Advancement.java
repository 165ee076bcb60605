// Stand-in for Minecraft 1.20.1's Advancement: criteria and requirements, with an optional parent and display.
package net.minecraft.advancements;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;
import javax.annotation.Nullable;
import net.minecraft.advancements.critereon.DeserializationContext;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public class Advancement {
    @Nullable private final Advancement parent;
    @Nullable private final DisplayInfo display;
    private final ResourceLocation id;
    private final Map<String, Criterion> criteria;
    private final String[][] requirements;
    private final List<Advancement> children = new ArrayList<>();

    public Advancement(ResourceLocation id, @Nullable Advancement parent, @Nullable DisplayInfo display,
                       Map<String, Criterion> criteria, String[][] requirements) {
        this.id = id;
        this.parent = parent;
        this.display = display;
        this.criteria = Map.copyOf(criteria);
        this.requirements = requirements;
        if (parent != null) parent.children.add(this);
    }

    @Nullable public Advancement m_138319_() { return parent; } // getParent
    @Nullable public DisplayInfo m_138320_() { return display; } // getDisplay
    public ResourceLocation m_138327_() { return id; } // getId
    public Map<String, Criterion> m_138325_() { return criteria; } // getCriteria
    public String[][] m_138329_() { return requirements; } // getRequirements
    public Iterable<Advancement> m_138322_() { return children; } // getChildren
    public int m_138326_() { return requirements.length; } // getMaxCriteraRequired

    /**
     * This stub returns the bare title when there is a display, and the id in square brackets when
     * there is none. The game does the reverse: it brackets the title, colours it by frame and
     * adds a hover with the description, and shows the id without brackets.
     */
    public Component m_138330_() { // getChatComponent
        return display == null ? Component.m_237113_("[" + id + "]") : display.m_14977_();
    }

    @Override
    public String toString() {
        return "SimpleAdvancement{id=" + id + "}";
    }

    public static class Builder {
        @Nullable private ResourceLocation parentId;
        @Nullable private Advancement parent;
        @Nullable private DisplayInfo display;
        private final Map<String, Criterion> criteria = new LinkedHashMap<>();
        @Nullable private String[][] requirements;
        private RequirementsStrategy requirementsStrategy = RequirementsStrategy.f_15978_;

        public static Builder m_138353_() { // advancement
            return new Builder();
        }

        public Builder m_138398_(Advancement parent) { // parent
            this.parent = parent;
            this.parentId = parent.m_138327_();
            return this;
        }

        public Builder m_138396_(ResourceLocation parentId) { // parent
            this.parentId = parentId;
            return this;
        }

        public Builder m_138371_(ItemLike icon, Component title, Component description, @Nullable ResourceLocation background,
                                 FrameType frame, boolean showToast, boolean announceChat, boolean hidden) { // display
            return m_138358_(new DisplayInfo(new ItemStack(icon.m_5456_()), title, description, background, frame, showToast, announceChat, hidden));
        }

        public Builder m_138362_(ItemStack icon, Component title, Component description, @Nullable ResourceLocation background,
                                 FrameType frame, boolean showToast, boolean announceChat, boolean hidden) { // display
            return m_138358_(new DisplayInfo(icon, title, description, background, frame, showToast, announceChat, hidden));
        }

        public Builder m_138358_(DisplayInfo display) { // display
            this.display = display;
            return this;
        }

        public Builder m_138386_(String key, CriterionTriggerInstance instance) { // addCriterion
            return m_138383_(key, new Criterion(instance));
        }

        public Builder m_138383_(String key, Criterion criterion) { // addCriterion
            if (criteria.containsKey(key)) throw new IllegalArgumentException("Duplicate criterion " + key);
            criteria.put(key, criterion);
            return this;
        }

        public Builder m_138360_(RequirementsStrategy strategy) { // requirements
            this.requirementsStrategy = strategy;
            return this;
        }

        public Builder m_143951_(String[][] requirements) { // requirements
            this.requirements = requirements;
            return this;
        }

        public boolean m_138392_(Function<ResourceLocation, Advancement> lookup) { // canBuild
            if (parentId == null) return true;
            if (parent == null) parent = lookup.apply(parentId);
            return parent != null;
        }

        public Advancement m_138403_(ResourceLocation id) { // build
            if (!m_138392_(p -> null)) throw new IllegalStateException("Tried to build incomplete advancement!");
            if (requirements == null) requirements = requirementsStrategy.m_15986_(criteria.keySet());
            return new Advancement(id, parent, display, criteria, requirements);
        }

        public Advancement m_138389_(Consumer<Advancement> consumer, String id) { // save
            Advancement a = m_138403_(ResourceLocation.parse(id));
            consumer.accept(a);
            return a;
        }

        /**
         * The game's version also writes a rewards object and the sends_telemetry_event flag. When
         * a parent advancement is set, it takes the parent id from that advancement.
         */
        public JsonObject m_138400_() { // serializeToJson
            if (requirements == null) requirements = requirementsStrategy.m_15986_(criteria.keySet());
            JsonObject json = new JsonObject();
            if (parentId != null) json.addProperty("parent", parentId.toString());
            if (display != null) json.add("display", display.m_14979_());
            JsonObject crit = new JsonObject();
            criteria.forEach((k, v) -> crit.add(k, v.m_11425_()));
            json.add("criteria", crit);
            JsonArray req = new JsonArray();
            for (String[] group : requirements) {
                JsonArray g = new JsonArray();
                for (String s : group) g.add(s);
                req.add(g);
            }
            json.add("requirements", req);
            return json;
        }

        public static Builder m_138380_(JsonObject json, DeserializationContext context) { // fromJson
            Builder b = new Builder();
            if (json.has("parent")) b.parentId = ResourceLocation.parse(json.get("parent").getAsString());
            if (json.has("display")) b.display = DisplayInfo.m_14981_(json.getAsJsonObject("display"));
            JsonObject crit = json.getAsJsonObject("criteria");
            if (crit == null || crit.size() == 0) throw new JsonParseException("Advancement criteria cannot be empty");
            for (Map.Entry<String, JsonElement> e : crit.entrySet()) {
                b.criteria.put(e.getKey(), Criterion.m_11417_(e.getValue().getAsJsonObject(), context));
            }
            // An empty requirements array stays empty here, and nothing checks that every
            // criterion appears in some group. The game turns an empty array into one group per
            // criterion. It also rejects criteria that are left out of every group, and it reads
            // rewards and the telemetry flag.
            if (json.has("requirements")) {
                JsonArray req = json.getAsJsonArray("requirements");
                b.requirements = new String[req.size()][];
                for (int i = 0; i < req.size(); i++) {
                    JsonArray g = req.get(i).getAsJsonArray();
                    b.requirements[i] = new String[g.size()];
                    for (int j = 0; j < g.size(); j++) {
                        String s = g.get(j).getAsString();
                        if (!b.criteria.containsKey(s)) throw new JsonParseException("Unknown required criterion '" + s + "'");
                        b.requirements[i][j] = s;
                    }
                }
            }
            return b;
        }

        @Nullable
        public ResourceLocation m_138402_() { // getParentId
            return parentId;
        }
    }
}
