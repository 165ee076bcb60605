// Stand-in for Forge 47's IKeyConflictContext: when a key binding is active and which bindings it conflicts with.
package net.minecraftforge.client.settings;

public interface IKeyConflictContext {
    boolean isActive();

    boolean conflicts(IKeyConflictContext other);
}
