// Stand-in for Sponge Mixin's CallbackInfoReturnable: the target method's return value, readable and replaceable.
package org.spongepowered.asm.mixin.injection.callback;

public class CallbackInfoReturnable<R> extends CallbackInfo {
    private R value;

    public CallbackInfoReturnable(R value) { this.value = value; }

    public R getReturnValue() { return value; }

    public void setReturnValue(R value) {
        this.value = value;
        cancel();
    }
}
