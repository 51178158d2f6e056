// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.level.pathfinder;

public class BinaryHeap {
    private Node[] heap = new Node[128];
    private int size;

    public Node insert(Node node) {
        if (node.heapIdx >= 0) throw new IllegalStateException("OW KNOWS!");
        if (size == heap.length) heap = java.util.Arrays.copyOf(heap, size << 1);
        heap[size] = node; node.heapIdx = size; upHeap(size++);
        return node;
    }
    public void clear() { size = 0; }
    public Node pop() {
        Node n = heap[0];
        heap[0] = heap[--size]; heap[size] = null;
        if (size > 0) downHeap(0);
        n.heapIdx = -1;
        return n;
    }
    public void changeCost(Node node, float cost) { float old = node.f; node.f = cost; if (cost < old) upHeap(node.heapIdx); else downHeap(node.heapIdx); }
    public int size() { return size; }
    public boolean isEmpty() { return size == 0; }
    private void upHeap(int i) {
        Node n = heap[i];
        while (i > 0) { int p = (i - 1) >> 1; Node pn = heap[p]; if (!(n.f < pn.f)) break; heap[i] = pn; pn.heapIdx = i; i = p; }
        heap[i] = n; n.heapIdx = i;
    }
    private void downHeap(int i) {
        Node n = heap[i];
        while (true) {
            int l = 1 + (i << 1), r = l + 1;
            if (l >= size) break;
            Node c = heap[l];
            int ci = l;
            if (r < size && heap[r].f < c.f) { c = heap[r]; ci = r; }
            if (!(c.f < n.f)) break;
            heap[i] = c; c.heapIdx = i; i = ci;
        }
        heap[i] = n; n.heapIdx = i;
    }
}
