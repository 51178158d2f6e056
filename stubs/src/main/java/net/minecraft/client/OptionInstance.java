// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.client;

public final class OptionInstance<T> {
    private T value;

    public OptionInstance(T initialValue) { value = initialValue; }
    public T get() { return value; }
    public void set(T value) { this.value = value; }
}
