package unnamed;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups values by key in a linked list of entries ordered by access: {@link #get} moves an entry to the head,
 * {@link #removeLast} takes values from the tail.
 */
 class GroupedLinkedMap<K extends Poolable, V> {


    /**
     * Keys rely on equals and hashCode. The map keeps the first key instance seen.
     */
    private final Map<K, LinkedEntry<K, V>> keyToEntry = new HashMap<K, LinkedEntry<K, V>>();
    /**
     * Sentinel head: when empty, head.next and head.prev are head itself.
     */
    private final LinkedEntry<K, V> head = new LinkedEntry<K, V>();


    /**
     * Adds a value under the given key; a new key's entry is linked at the tail.
     */
    public void put(K key, V value) {
        LinkedEntry<K, V> entry = keyToEntry.get(key);

        if (entry == null) {
            entry = new LinkedEntry<K, V>(key);
            addToTail(entry);
            keyToEntry.put(key, entry);
        } else {
            // The map already holds an equal key, so the incoming duplicate is released.
            key.release();
        }

        entry.add(value);
    }

    /**
     * Moves the key's entry to the head and removes its most recently added value.
     *
     * @return that value, or null if the entry has none
     */
    @Nullable
    public V get(K key) {
        LinkedEntry<K, V> entry = keyToEntry.get(key);
        if (entry == null) {
            // A missing key still gets an entry, moved to the head, and the call returns null.
            entry = new LinkedEntry<K, V>(key);
            keyToEntry.put(key, entry);
        } else {
            key.release();
        }

        moveToHead(entry);

        return entry.pop();
    }

    /**
     * Walks from the tail and removes a value from the first entry that has one; empty entries passed on the way are
     * dropped.
     *
     * @return the removed value, or null if no entry has any
     */
    @Nullable
    public V removeLast() {
        LinkedEntry<K, V> last = head.prev;

        // After unlinkNode, last.prev still points into the list, so the walk can continue.
        while (!last.equals(head)) {
            V removed = last.pop();
            if (removed != null) {
                return removed;
            } else {
                unlinkNode(last);
                // The dropped entry's key is removed and released.
                keyToEntry.remove(last.key);
                last.key.release();
            }

            last = last.prev;
        }

        return null;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("GroupedLinkedMap( ");
        LinkedEntry<K, V> current = head.next;
        boolean hadAtLeastOneItem = false;
        while (!current.equals(head)) {
            hadAtLeastOneItem = true;
            builder.append('{').append(current.key).append(':').append(current.valueCount()).append("}, ");
            current = current.next;
        }
        if (hadAtLeastOneItem) {
            // Drops the trailing ", ".
            builder.delete(builder.length() - 2, builder.length());
        }
        return builder.append(" )").toString();
    }

    private void moveToHead(LinkedEntry<K, V> entry) {
        // For a new self-linked entry, unlinking changes nothing.
        unlinkNode(entry);
        entry.prev = head;
        entry.next = head.next;
        linkNode(entry);
    }

    private void addToTail(LinkedEntry<K, V> entry) {
        unlinkNode(entry);
        entry.prev = head.prev;
        entry.next = head;
        linkNode(entry);
    }

    private static <K, V> void unlinkNode(LinkedEntry<K, V> entry) {
        entry.prev.next = entry.next;
        entry.next.prev = entry.prev;
    }

    private static <K, V> void linkNode(LinkedEntry<K, V> entry) {
        entry.next.prev = entry;
        entry.prev.next = entry;
    }

    static class LinkedEntry<K, V> {
        final K key;
        private List<V> values;
        LinkedEntry<K, V> next;
        LinkedEntry<K, V> prev;

        // Used to create the head sentinel.
        LinkedEntry() {
            this(null);
        }

        LinkedEntry(K key) {
            // A new entry links to itself, so unlinkNode on it is harmless.
            next = prev = this;
            this.key = key;
        }

        @Nullable
        public V pop() {
            final int valueSize = valueCount();
            // Removes from the end, so values under one key come out last-in, first-out.
            return valueSize > 0 ? values.remove(valueSize - 1) : null;
        }

        public int valueCount() {
            return values != null ? values.size() : 0;
        }

        public void add(V value) {
            if (values == null) {
                values = new ArrayList<V>();
            }
            values.add(value);
        }
    }
}
