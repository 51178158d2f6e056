// Stand-in for Minecraft 1.21.1: the profiler used when nothing is profiled.
package net.minecraft.util.profiling;

public enum InactiveProfiler implements ProfilerFiller {
    INSTANCE;
    @Override public void push(String name) {}
    @Override public void pop() {}
}
