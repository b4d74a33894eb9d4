/*
 * Map of keys to value lists, with single-value set, add, addIfAbsent and first.
 */
package com.evvodor.inland.gamesdk.http;

import java.util.List;
import java.util.Map;

public interface MultiMap<K, V> extends Map<K, List<V>> {
    void set(K key, V value);

    void add(K key, V value);

    void addIfAbsent(K key, V value);

    V first(K key);
}
