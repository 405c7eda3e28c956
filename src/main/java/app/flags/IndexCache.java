package app.flags;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;

public class IndexCache {
    
    // Keyed by array identity, not by contents
    public IdentityHashMap<String[], ArrayIndex> arrays = new IdentityHashMap<>(1000);

    /**
     * Indexes the array once, from its contents at this moment; clears the one-entry memo so the
     * next indicesOf call computes a fresh lookup.
     */
    public void addArray(String[] newArray) {
        if (containsArray(newArray)) {
            throw new IllegalArgumentException("Trying to cache an array that already exists");
        }
        arrays.put(newArray, new ArrayIndex(newArray));
        this.lastArray = null;
    }

    /**
     * True only when this exact array instance has an index whose recorded length equals the
     * array's length.
     */
    public boolean containsArray(String[] newArray) {
        var arrayIndex = arrays.get(newArray);
        return arrayIndex != null && arrayIndex.getLength() == newArray.length;
    }

    /**
     * Indexes an unseen array on first use, then returns every position where s occurs.
     */
    public List<Integer> indicesOf(String[] strings, String s) {
        if (!containsArray(strings)) {
            addArray(strings);
        }
        // Reuse the previous result when both array and key are the same references
        if (lastArray == strings && lastKey == s) {
            return cachedIndices;
        } else {
            lastArray = strings;
            lastKey = s;
            // Comparing keys by reference means equal but distinct strings miss the memo and
            // repeat this lookup.
            cachedIndices = arrays.get(strings).lookup(s);
            return cachedIndices;
        }
    }

    public class ArrayIndex {

        public int length;
        public String[] array;
        public HashMap<String, List<Integer>> positions;

        public ArrayIndex(String[] array) {
            this.array = array;
            this.length = array.length;
            positions = new HashMap<>(this.length);
            buildIndex();
        }

        /**
         * For ["a","b","a"], positions becomes a→[0,2] and b→[1]; each list is in ascending order.
         */
        public void buildIndex() {
            for (int i = 0; i < array.length; i++) {
                String key = array[i];
                positions.computeIfAbsent(key, k -> new ArrayList<>())
                        .add(i);
            }
        }

        /**
         * An absent key gets an empty list instead of null.
         */
        public List<Integer> lookup(String key) {
            var index = positions.get(key);
            return (index != null) ? index : Collections.emptyList();
        }
        
        public int getLength() {
            return length;
        }
    }
    
    /**
     * These three fields hold the memo of the most recent indicesOf call.
     */
    public String[] lastArray;
    public String lastKey;
    public List<Integer> cachedIndices;
    

}
