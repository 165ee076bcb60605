// Stand-in for Minecraft 1.20.1's InteractionResultHolder: a result paired with an object (usually the stack).
package net.minecraft.world;

public class InteractionResultHolder<T> {
    private final InteractionResult result;
    private final T object;

    public InteractionResultHolder(InteractionResult result, T object) {
        this.result = result;
        this.object = object;
    }

    public InteractionResult m_19089_() { // getResult
        return result;
    }

    public T m_19095_() { // getObject
        return object;
    }

    public static <T> InteractionResultHolder<T> m_19090_(T obj) { // success
        return new InteractionResultHolder<>(InteractionResult.SUCCESS, obj);
    }

    public static <T> InteractionResultHolder<T> m_19096_(T obj) { // consume
        return new InteractionResultHolder<>(InteractionResult.CONSUME, obj);
    }

    public static <T> InteractionResultHolder<T> m_19098_(T obj) { // pass
        return new InteractionResultHolder<>(InteractionResult.PASS, obj);
    }

    public static <T> InteractionResultHolder<T> m_19100_(T obj) { // fail
        return new InteractionResultHolder<>(InteractionResult.FAIL, obj);
    }

    public static <T> InteractionResultHolder<T> m_19092_(T obj, boolean clientSide) { // sidedSuccess
        return clientSide ? m_19090_(obj) : m_19096_(obj);
    }
}
