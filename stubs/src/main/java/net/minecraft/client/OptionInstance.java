// Stand-in for Minecraft 1.20.1's OptionInstance: one client setting and its current value.
package net.minecraft.client;

public class OptionInstance<T> {
    private final String key;
    private T value;

    public OptionInstance(String key, T initial) {
        this.key = key;
        this.value = initial;
    }

    public T m_231551_() { return value; } // get

    public T get() { return value; }

    /**
     * Stores any value as given; Minecraft validates it and runs the option's change callback.
     */
    public void m_231514_(T value) { this.value = value; } // set

    public void set(T value) { m_231514_(value); }

    @Override
    public String toString() { return key; }
}
