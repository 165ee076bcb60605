// Stand-in for Sponge Mixin's CallbackInfo: lets an injected callback cancel the target method.
package org.spongepowered.asm.mixin.injection.callback;

public class CallbackInfo {
    private boolean cancelled;

    public boolean isCancelled() { return cancelled; }

    public void cancel() { cancelled = true; }
}
