/*
 * A multimap that stores a List of values per key in a backing Map, by default a LinkedHashMap so
 * keys keep insertion order. In case-insensitive mode, every lookup goes through findKey. findKey
 * scans the keys comparing toString ignoring case and returns the stored key, so later writes
 * reuse the first spelling. The constructors can copy the given map or share it, and can wrap
 * everything unmodifiable. The raw Map methods get, put and remove delegate to the typed getList,
 * putList and removeList.
 */
package com.evvodor.inland.gamesdk.http;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class MultiValueMap<K, V> implements MultiMap {
    private Map<K, List<V>> map;
    /**
     * Set only by the flag constructors; the no-argument and capacity constructors leave it false.
     */
    private boolean caseInsensitive;

    // BASIC CONSTRUCTORS

    public MultiValueMap(final Map<K, List<V>> map) {
        this(map, false, false);
    }

    public MultiValueMap(boolean readOnly, boolean caseInsensitive) {
        this((Map<K, List<V>>) null, readOnly, caseInsensitive);
    }

    public MultiValueMap(final Map<K, List<V>> map, boolean readOnly, boolean caseInsensitive) {
        this(map, true, readOnly, caseInsensitive);
    }

    /**
     * With createCopy, each list is copied into a new LinkedHashMap. readOnly wraps both the lists
     * and the map, so later add or set calls throw UnsupportedOperationException. Without
     * createCopy, the caller's map is shared as is.
     */
    public MultiValueMap(Map<K, List<V>> map, boolean createCopy, boolean readOnly, boolean caseInsensitive) {
        if (createCopy) {
            this.map = new LinkedHashMap<K, List<V>>();
            if (map != null) {
                for (Map.Entry<K, List<V>> entry : map.entrySet()) {
                    List<V> tmp = new ArrayList<V>(entry.getValue());
                    this.map.put(entry.getKey(), readOnly ? Collections.unmodifiableList(tmp) : tmp);
                }
            }
            if (readOnly)
                this.map = Collections.unmodifiableMap(this.map);
        } else
            this.map = map;

        this.caseInsensitive = caseInsensitive;
    }

    public MultiValueMap() {
        this.map = new LinkedHashMap<K, List<V>>();
    }

    public MultiValueMap(int initialCapacity) {
        this.map = new LinkedHashMap<K, List<V>>(initialCapacity);
    }

    // ===([ Map implementation ])==============================

    @Override
    public void add(Object key, Object value) {
        addValue((K) key, (V) value, true);
    }

    /**
     * When appendElements is false, the value goes to index 0, ahead of existing values.
     */
    private void addValue(K key, V value, boolean appendElements) {
        List<V> list = listFor(key);
        if (appendElements)
            list.add(value);
        else
            list.add(0, value);
    }

    /**
     * Creates and stores an empty list for a missing key, so add calls never see null.
     */
    private List<V> listFor(K key) {
        List<V> list = getList(key);
        if (list == null) {
            list = new ArrayList<V>();
            map.put(key, list);
        }
        return list;
    }

    @Override
    public Object first(Object key) {
        // Returns null for a missing key; an empty list stored through put or putList makes get(0)
        // throw IndexOutOfBoundsException.
        List<V> values = getList(key);
        if (values == null)
            return null;

        return values.get(0);
    }

    @Override
    public void set(Object key, Object value) {
        // The whole list is replaced by a one-element list. In case-insensitive mode,
        // set("content-type", v) on an existing "Content-Type" key keeps the "Content-Type"
        // spelling.
        List<V> values = new ArrayList<V>();
        values.add((V) value);
        putList((K) key, values);
    }

    @Override
    public void clear() {
        map.clear();
    }

    @Override
    public boolean containsKey(Object key) {
        if (!caseInsensitive)
            return map.containsKey(key);

        if (findKey(key) != null)
            return true;
        return false;
    }

    @Override
    public boolean containsValue(Object value) {
        // The stored values are lists, so this matches only against a whole List, not a single
        // element.
        return map.containsValue(value);
    }

    @Override
    public Set<Map.Entry<K, List<V>>> entrySet() {
        return map.entrySet();
    }

    public List<V> getList(Object key) {
        if (!caseInsensitive)
            return map.get(key);

        Object realKey = findKey(key);
        return (realKey == null) ? null : map.get(realKey);
    }

    private K findKey(Object key) {
        // This is a linear scan in key order, returning the first key whose toString equals the
        // argument's, ignoring case.
        for (K k : map.keySet()) {
            if (k.toString().equalsIgnoreCase(key.toString()))
                return k;
        }

        return null;
    }

    @Override
    public boolean isEmpty() {
        return map.isEmpty();
    }

    @Override
    public Set<K> keySet() {
        // In case-insensitive mode this returns a sorted copy in which keys differing only in case
        // collapse to one, and removing from it does not change the map.
        if (!caseInsensitive)
            return map.keySet();

        Set<K> keys = new TreeSet<K>(new CaseInsensitiveComparator());
        keys.addAll(map.keySet());
        return keys;
    }

    public List<V> putList(K key, List<V> value) {
        K realKey = (caseInsensitive) ? findKey(key) : key;
        if (realKey == null)
            realKey = key;

        return map.put(realKey, value);
    }

    @Override
    public void putAll(Map m) {
        // In case-insensitive mode, each entry goes through putList, so "accept" replaces an
        // existing "Accept" list instead of adding a second key.
        if (caseInsensitive) {
            Set<Map.Entry> entries = m.entrySet();
            for (Map.Entry entry : entries)
                this.putList((K) entry.getKey(), (List<V>) entry.getValue());
            return;
        }

        map.putAll(m);
    }

    public List<V> removeList(Object key) {
        // When no key matches ignoring case, removal falls back to the key exactly as given.
        if (!caseInsensitive)
            return map.remove(key);

        Object realKey = findKey(key);
        if (realKey == null)
            realKey = key;

        return map.remove(realKey);
    }

    @Override
    public int size() {
        return map.size();
    }

    @Override
    public Collection<List<V>> values() {
        return map.values();
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        return map.equals(o);
    }

    @Override
    public String toString() {
        return map.toString();
    }

    public void add(K key, V... values) {
        addAllValues(key, Arrays.asList(values));
    }

    public void set(K key, List<V> values) {
        // Replaces the existing list, as the single-value set does.
        removeList(key);
        addAllValues(key, values);
    }

    private void addAllValues(K key, List<V> values) {
        // A null list throws NullPointerException. An empty list adds nothing, so set(key,
        // emptyList) leaves the key removed.
        if (values == null)
            throw new NullPointerException("List is empty");
        if (values.isEmpty())
            return;

        listFor(key).addAll(values);
    }

    public void addFirst(K key, V value) {
        addValue(key, value, false);
    }

    public boolean matches(MultiMap<K, V> b) {
        Set keys = b.keySet();
        // Order is ignored and duplicates are checked only through size, so [a, a, b] matches [a,
        // b, b]: both have size 3 and each list contains all of the other's elements.
        if (keys.size() != this.map.keySet().size())
            return false;

        for (Object k : keys) {
            List aList = getList(k);
            List bList = b.get(k);
            if (aList != null && aList.size() == bList.size() && aList.containsAll(bList))
                continue;

            return false;
        }

        return true;
    }

    private static class CaseInsensitiveComparator<K> implements Comparator<K> {
        @Override
        public int compare(K a, K b) {
            return a.toString().compareToIgnoreCase(b.toString());
        }
    }

    @Override
    public void addIfAbsent(Object key, Object value) {
        if (!hasValue((K) key, (V) value)) {
            add((K) key, (V) value);
        }
    }

    private boolean hasValue(K key, V value) {
        List<V> list = getList(key);
        // True only when the key has a list and that list contains the value by equals.
        return !(list == null || !list.contains(value));
    }

    @Override
    public Object get(Object key) {
        return getList(key);
    }

    @Override
    public Object remove(Object key) {
        return removeList(key);
    }

    @Override
    public Object put(Object key, Object value) {
        return putList((K) key, (List<V>) value);
    }
}
