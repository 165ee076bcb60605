// Stand-in for Minecraft 1.20.1's AnimationDefinition: a keyframe clip of a length, maybe looping, with channels per bone.
package net.minecraft.client.animation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public record AnimationDefinition(float lengthInSeconds, boolean looping, Map<String, List<AnimationChannel>> boneAnimations) {

    public static class Builder {
        private final float length;
        /**
         * Bones keep the order they were first added in here, while the game's builder keys them
         * in a hash map, where their order is not set.
         */
        private final Map<String, List<AnimationChannel>> animations = new LinkedHashMap<>();
        private boolean looping;

        private Builder(float length) {
            this.length = length;
        }

        public static Builder m_232275_(float lengthInSeconds) { return new Builder(lengthInSeconds); } // withLength
        public static Builder withLength(float lengthInSeconds) { return m_232275_(lengthInSeconds); }

        public Builder m_232274_() { // looping
            looping = true;
            return this;
        }

        public Builder looping() { return m_232274_(); }

        public Builder m_232279_(String bone, AnimationChannel channel) { // addAnimation
            animations.computeIfAbsent(bone, b -> new ArrayList<>()).add(channel);
            return this;
        }

        public Builder addAnimation(String bone, AnimationChannel channel) { return m_232279_(bone, channel); }

        public AnimationDefinition m_232282_() { return new AnimationDefinition(length, looping, animations); } // build
        public AnimationDefinition build() { return m_232282_(); }
    }
}
