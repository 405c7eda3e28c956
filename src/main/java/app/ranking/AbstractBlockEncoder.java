/*
 * Turns int and long arrays into bytes by searching a set of integer encoders for the shortest
 * output. encodeCandidates is the entry point: for a large enough array at quality 2 or more it
 * calls findBestEncoding. That method computes ArrayStats once, encodes with the caller's encoder
 * as a baseline, and then tries a fixed encoder, a histogram layout and ordered groups of
 * candidate encoders. Each try records its result in one shared EncodeState, and the search stops
 * when the state's trial count reaches the quality budget. The winner gets a small header naming
 * its table, and the indices of any table used are reported to the dictionary.
 */
package app.ranking;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

/**
 * Subclasses supply writeTo; the encoding helpers below are shared, and the search methods are
 * final.
 */
public abstract class AbstractBlockEncoder {
    /**
     * Shared zero-length result, returned by encodeCandidates for an empty input.
     */
    final public static byte[] EMPTY_BYTES = new byte[0];

    /**
     * Smallest array length, indexed by quality, at which encodeCandidates runs the encoder
     * search. For example, at quality 2 a 999-value array skips the search and 1000 values use it.
     * The index is read only when quality > 1, and a quality of 10 or more then throws
     * ArrayIndexOutOfBoundsException.
     */
    final public static int[] MIN_LENGTHS = new int[] {
            // 0   1   2   3   4   5   6   7   8   9
               0,  0, 1000, 500, 100, 100, 100, 100, 100, 0
    };

    /**
     * Drives every search budget: the saturation limit, the histogram gate, the early-exit slack
     * and MIN_LENGTHS.
     */
    final public int quality;
    /**
     * Each chosen table's indices are passed to markUsed, apart from the one index written into
     * the block header.
     */
    final public EncoderContext dictionary;
    /**
     * Filled lazily on the first findBestEncoding call and kept for the life of the encoder.
     */
    public long[] lowerBounds;
    public long[] upperBounds;

    public AbstractBlockEncoder(int quality, EncoderContext dictionary) {
        this.quality = quality;
        this.dictionary = dictionary;
    }

    /**
     * Writes the subclass's encoded block to the given stream.
     */
    public abstract void writeTo(OutputStream upstreamOutput) throws IOException, EncodingException;

    public long[] toLongArray(List<Long> list) { return list.stream().mapToLong(i -> i).toArray(); }
    public int[] toIntArray(List<Integer> list) { return list.stream().mapToInt(i -> i).toArray(); }

    /**
     * Collects each item's index in list order. A negative index throws, while zero is accepted.
     */
    public int[] indicesOf(List<? extends IndexedItem> items) {
        int [] res = new int[items.size()];

        for (int i = 0; i < res.length; i++) {
            res[i] = items.get(i).index();
            if (res[i] < 0) {
                throw new IllegalArgumentException("Index should be > 0");
            }
        }

        return res;
    }

    /**
     * Shifts each index up by one so that 0 can stand for a null item; for example, index 4
     * becomes 5. Negative indices on non-null items throw.
     */
    public int[] indicesPlusOne(List<? extends IndexedItem> items) {
        int [] res = new int[items.size()];

        for (int i = 0; i < res.length; i++) {
            IndexedItem item = items.get(i);
            res[i] = item == null ? 0 : item.index() + 1;

            if (item != null && item.index() < 0) {
                throw new IllegalArgumentException("Index should be > 0");
            }
        }

        return res;
    }

    /**
     * Concatenates the rows in order and then encodes them like one flat array.
     */
    public byte[] encodeNested(String partName, long[][] data, IntEncoder flatEncoder, IntEncoder splitEncoders, boolean checkSplit) throws EncodingException {
        return encodeSplit(partName, flatten(data), flatEncoder, splitEncoders, checkSplit);
    }

    /**
     * Without checkSplit, each long is cut to its low 32 bits and encoded with flatEncoder. With
     * checkSplit, each long splits into a high-word key and a low-word doc. For example,
     * 0x0000000500000007 gives key 5 and doc 7.
     */
    public byte[] encodeSplit(String partName, long[] data, IntEncoder flatEncoder, IntEncoder splitEncoders, boolean checkSplit) throws EncodingException {
        if (!checkSplit) {
            int[] prepped = new int[data.length];
            Arrays.setAll(prepped, i -> (int) data[i]);

            return encodeCandidates(partName, prepped, flatEncoder);
        }
        else {
            int[] keys = new int[data.length];
            int[] docs = new int[data.length];

            for (int i = 0; i < data.length; i++) {
                // An arithmetic shift, so a negative long yields a negative key.
                keys[i] = (int) (data[i] >> 32);
                docs[i] = (int) data[i];
            }

            // The key bytes come first, and the doc bytes follow directly with nothing written
            // between them.
            byte[] keyOut = encodeCandidates(partName, keys, splitEncoders);
            byte[] docOut = encodeCandidates(partName, docs, flatEncoder);

            byte[] ret = new byte[keyOut.length + docOut.length];
            System.arraycopy(keyOut, 0, ret, 0, keyOut.length);
            System.arraycopy(docOut, 0, ret, keyOut.length, docOut.length);

            return ret;
        }
    }


    /**
     * Trial budget for one search. At quality 7 or more the limit is quality*2 encodings (16 at
     * quality 8); below that it equals quality (5 at quality 5).
     */
    public final boolean saturated(EncodeState state) {
        if (quality > 6) {
            return state.count >= quality * 2;
        }
        else {
            return state.count >= quality;
        }
    }

    /**
     * Tries each encoder in the group, in order, against the baseline staticDefaultOutput. A
     * candidate's cost is its own output plus the header that encodes its table indices with orig.
     * The candidate is kept only if it saves strictly more bytes than the current best.
     */
    public final void tryCandidates(int[] ints, IntEncoder orig, ArrayStats stats, EncodeState state,
                               byte[] staticDefaultOutput, IntEncoder[] encoders) throws EncodingException {

        for (var candidate : encoders) {
            // Candidates from the original encoder onwards are not considered
            if (candidate.equals(orig))
                break;

            // Delta candidates have an extra range test against the delta stats before the
            // value-range test shared with plain candidates.
            if (candidate.usesDelta()) {
                // The candidate's range must cover both the deltas and the values
                if (candidate.minValue() < stats.maxDelta || candidate.maxValue() > stats.minDelta)
                    continue;

                if (candidate.minValue() < stats.max || candidate.maxValue() > stats.min)
                    continue;

                // Only candidates that pass the range tests are encoded and counted toward the
                // budget.
                byte[] candidateEnc = candidate.encode(ints);
                state.count++;
                byte[] headerValue = orig.encode(CodecUtil.extractIndices(candidate, null));

                // The saving is a difference of byte-array lengths. For example, a 100-byte
                // baseline against 70 data bytes plus 4 header bytes saves 26.
                int bitsSaved = staticDefaultOutput.length - candidateEnc.length - headerValue.length;
                if (bitsSaved > state.savedBits) {
                    state.codeTable = candidate;
                    state.encoded = candidateEnc;
                    state.savedBits = bitsSaved;
                }
            }
            else {
                if (candidate.minValue() < stats.max || candidate.maxValue() > stats.min)
                    continue;

                byte[] candidateEnc = candidate.encode(ints);
                state.count++;
                byte[] headerValue = orig.encode(CodecUtil.extractIndices(candidate, null));

                int bitsSaved = staticDefaultOutput.length - candidateEnc.length - headerValue.length;
                if (bitsSaved > state.savedBits) {
                    state.codeTable = candidate;
                    state.encoded = candidateEnc;
                    state.savedBits = bitsSaved;
                }

            }

            // The range-skip continues jump past this check, so saturation is tested only after a
            // real encoding.
            if (saturated(state))
                break;
        }

    }

    /**
     * Two passes: the first sums the row lengths to size the result, and the second copies values
     * row by row. A null row throws NullPointerException.
     */
    public final long[] flatten(long[][] arr) {
        int len = 0;

        for (long[] a : arr) {
            len += a.length;
        }

        long[] ret = new long[len];
        int i = 0;
        for (long[] a : arr) {
            for (long v : a) {
                ret[i++] = v;
            }
        }
        return ret;
    }

    /**
     * Encodes one value; it is not final, so subclasses can override it.
     */
    public byte[] encodeValue(int val, IntEncoder encoder) throws EncodingException {
        return encoder.encode(val);
    }

    /**
     * Encodes an array; it is not final, so subclasses can override it.
     */
    public byte[] encodeIndices(int[] ints, IntEncoder encoder) throws EncodingException {
        return encoder.encode(ints);
    }

    /**
     * Builds a table of common values, in which each input becomes its table position plus one, or
     * 0 when it is not in the table. It then encodes the table, the positions and the missed
     * values separately. The result replaces state.encoded only if it is strictly shorter counting
     * the encoded table indices, and in that case state.indices and a BlockHeader codeTable are
     * set.
     */
    public final void encodeWithHistogram(int[] ints, IntEncoder orig, ArrayStats stats, EncodeState state) throws EncodingException {
        // A flat 3 is charged however many nested searches run, because those searches count in
        // their own EncodeState.
        state.count += 3;

        var counts = stats.valueCounts;

        List<Integer> count = new ArrayList<>();
        // With 256 or more distinct values, values seen at most twice are left out and become
        // misses. Otherwise every distinct value is kept, in HashMap order.
        counts.forEach((key, value) -> {
            if (value <= 2 && counts.size() >= 256) {
                return;
            }

            count.add(key);
        });

        if (counts.size() > 255) {
            // more than 255 distinct values, sort so the most frequent come first
            count.sort((a, b) -> counts.get(b).compareTo(counts.get(a)));
        }

        // Maps each kept value to its rank in the list.
        Map<Integer, Integer> symbols = new HashMap<>();
        for (int i = 0; i < count.size(); i++) {
            symbols.put(count.get(i), i);
        }

        var missCollector = new SymbolCollector();
        int[] symbolIndex = new int[ints.length];
        // Missed values are recorded in input order, so the miss stream can be matched to the
        // zeros in symbolIndex.
        for (int i = 0; i < ints.length; i++) {
            Integer ss = symbols.get(ints[i]);
            if (ss == null) {
                symbolIndex[i] = 0;
                missCollector.record(ints[i]);
            }
            else {
                symbolIndex[i] = ss + 1;
            }
        }

        count.add(count.get(count.size()-1)); // Ensure an unused entry

        int[] symbolArray = toIntArray(count);
        int[] missArray = missCollector.toArray();

        // Nested searches use the part "POPULATION", which turns off the histogram branch in
        // findBestEncoding and so stops recursion.
        EncodeState ss = findBestEncoding("POPULATION", symbolArray, orig);
        EncodeState sm = findBestEncoding("POPULATION", missArray, orig);

        // The number of real table entries, since the appended duplicate is not counted.
        int zero = count.size() - 1;
        HuffmanCode count_table;
        int offset;
        int tableType;

        byte[] htable;
        // Small tables use the fixed encoder for positions, with table type 1 and no offset.
        if (zero < 256) {
            htable = HuffmanCode.FIXED_ENCODER.encode(symbolIndex);
            offset = 0;
            tableType = 1;
            count_table = null;
        }
        else {
            EncodeState ht = findBestEncoding("POPULATION", symbolIndex, orig);
            count_table = ht.codeTable;
            htable = ht.encoded;

            if (count_table == null) count_table = orig;

            IntEncoder countEncoder = (IntEncoder) count_table;
            offset = countEncoder.offset();
            int shift = countEncoder.shift();
            int extra = countEncoder.extra();
            int width = countEncoder.width();
            boolean delta = countEncoder.usesDelta();

            // A nonzero type is chosen only for a plain encoder (no extra, no delta) whose width
            // test passes. Its offset then maps to a type from 1 to 11; for example, offset 64
            // gives type 5, and any other offset gives 0.
            if (extra == 0 && !delta && (width <= 1 || new IntEncoder(width - 1, shift).minValue() < zero)) {
                switch (offset) {
                    case 4 -> tableType = 1;
                    case 8 -> tableType = 2;
                    case 16 -> tableType = 3;
                    case 32 -> tableType = 4;
                    case 64 -> tableType = 5;
                    case 128 -> tableType = 6;
                    case 192 -> tableType = 7;
                    case 224 -> tableType = 8;
                    case 240 -> tableType = 9;
                    case 248 -> tableType = 10;
                    case 252 -> tableType = 11;
                    default -> tableType = 0;
                }
            }
            else {
                tableType = 0;
            }

        }

        byte[] symbolBytes = ss.encoded;
        byte[] missBytes = sm.encoded;
        HuffmanCode symbolTable = ss.codeTable;
        HuffmanCode missTable = sm.codeTable;

        // Header value: a base of 141, plus 1 without a symbol table, plus 4 per table type, plus
        // 2 without a miss table. For example, a symbol table, type 1 and no miss table give
        // 141+4+2=147.
        int ossz = 0;
        ossz += symbolTable == null ? 1 : 0;
        ossz += 141;
        ossz += tableType * 4;
        ossz += missTable == null ? 2 : 0;

        // Type 0 means the count table's own indices must be stored alongside the others.
        var collector = new SymbolCollector(3);
        if (symbolTable != null) {
            IntStream.of(CodecUtil.extractIndices(symbolTable, null)).forEach(collector::record);
        }
        if (tableType == 0) {
            IntStream.of(CodecUtil.extractIndices(count_table, null)).forEach(collector::record);
        }
        if (missTable != null) {
            IntStream.of(CodecUtil.extractIndices(missTable, null)).forEach(collector::record);
        }

        int[] table = collector.toArray();
        byte[] tableEnc = HuffmanCode.TABLE_ENCODER.encode(table);

        // Negative encoders store k as -1-k, and others as offset+k.
        byte[] headerValue = orig.encode(
                new int[]{ orig.isNegative() ? -1 - ossz : orig.offset() + ossz });

        // Layout: header, symbol table bytes, positions, then misses. The encoded table indices
        // are kept in state.indices, not in this array.
        byte[] bArray = new byte[headerValue.length + symbolBytes.length + htable.length + missBytes.length];

        int idx = 0;

        System.arraycopy(headerValue, 0, bArray, idx, headerValue.length);  idx += headerValue.length;
        System.arraycopy(symbolBytes, 0, bArray, idx, symbolBytes.length);  idx += symbolBytes.length;
        System.arraycopy(htable, 0, bArray, idx, htable.length);            idx += htable.length;
        System.arraycopy(missBytes, 0, bArray, idx, missBytes.length);

        // state.encoded must already hold the baseline, which findBestEncoding sets before calling
        // here.
        if (tableEnc.length + bArray.length < state.encoded.length) {
            state.savedBits += state.encoded.length - (tableEnc.length + bArray.length);
            state.encoded = bArray;
            state.indices = table;

            // With offset 0 (every fixed-encoder case, or an unmapped offset), the count table
            // object itself is stored in the header.
            if (offset == 0) {
                state.codeTable = new BlockHeader(symbolTable, count_table, missTable);
            }
            else {
                state.codeTable = new BlockHeader(symbolTable, offset, missTable);
            }
        }
    }

    /**
     * Returns a fresh state whose codeTable stays null when the original encoder's output is kept.
     * Steps run from cheapest to costliest, and each step can return early.
     */
    public final EncodeState findBestEncoding(String part,
                                         int[] ints, IntEncoder original)
            throws EncodingException {

        EncodeState state = new EncodeState();

        // Slot 0 stays 0, and slots 1 to 115 hold the value range for that many bits.
        if (lowerBounds == null) {
            lowerBounds = new long[116];
            upperBounds = new long[116];

            for (int i = 1; i < lowerBounds.length; i++) {
                lowerBounds[i] = CodecUtil.forBits(i).minValue();
                upperBounds[i] = CodecUtil.forBits(i).maxValue();
            }
        }

        ArrayStats stats = new ArrayStats(ints);

        // Baseline for every saving computed later.
        byte[] originalDefault = original.encode(ints);

        state.encoded = originalDefault;

        // Output already close to one byte per value is kept. For example, 100 values at quality 5
        // stop here when the baseline is at most 113 bytes.
        if (originalDefault.length <= ints.length + 23 - quality * 2)
            return state;

        // Simple case:  non-negative values that all fit the fixed encoder
        if (!stats.hasNegativeValues() && stats.max <= HuffmanCode.FIXED_ENCODER.minValue()) {
            // The fixed encoder is taken without comparing its length to the baseline.
            state.encoded = HuffmanCode.FIXED_ENCODER.encode(ints);

            state.codeTable = HuffmanCode.FIXED_ENCODER;
            return state;
        }

        //  Histogram-based method encoding each value as a code referencing
        //  a table of the most common values.  Tried when there are few
        //  distinct values.

        if (quality > 3 && !part.equals("POPULATION")) {
            // The distinct count falls back to the array length when no counts were gathered.
            int vcl = stats.getDistinctCount();
            float afv = vcl / (float) ints.length;

            // For example, 10,000 values with 300 distinct give a ratio of 0.03, so quality 7
            // tries the histogram and quality 5 does not.
            if (vcl < 100 || afv < 0.02
                    || (quality > 6 && afv < 0.04)
            ) {
                encodeWithHistogram(ints, original, stats, state);
                if (saturated(state)) return state;
            }
        }

        /** Build a prioritized list of candidate encodings to try */
        List<IntEncoder[]> candidateEncodings = new ArrayList<>();
        // Tried first when over 95% of steps are non-decreasing and over 70% of steps are below
        // 256 in size; both ratios divide by the full length, not the number of steps.
        if (stats.isMostlyNonNegativeDeltas() && stats.isMostlySmallDeltas()) {
            candidateEncodings.add(EncodingStrategy.DELTA_SMALL);
        }

        // Chooses between the DELTA/DIRECT groups and the SPLIT groups when values are
        // delta-friendly.
        boolean positiveOnly = stats.isMostlyNonNegativeDeltas();

        // Candidate encodings
        if (stats.isDeltaFriendly()) {
            if (positiveOnly) {
                candidateEncodings.add(EncodingStrategy.DELTA_PACKED);
                candidateEncodings.add(EncodingStrategy.DELTA_VARINT);
                candidateEncodings.add(EncodingStrategy.DELTA_ZIGZAG);
                candidateEncodings.add(EncodingStrategy.DELTA_RAW);

                candidateEncodings.add(EncodingStrategy.DIRECT_DICT);
                candidateEncodings.add(EncodingStrategy.DIRECT_PACKED);
                candidateEncodings.add(EncodingStrategy.DIRECT_VARINT);
                candidateEncodings.add(EncodingStrategy.DIRECT_RAW);
                candidateEncodings.add(EncodingStrategy.DIRECT_ZIGZAG);
            }
            else {
                candidateEncodings.add(EncodingStrategy.SPLIT_VARINT);
                candidateEncodings.add(EncodingStrategy.SPLIT_PACKED);
                candidateEncodings.add(EncodingStrategy.SPLIT_DICT);
                candidateEncodings.add(EncodingStrategy.SPLIT_RAW);

                candidateEncodings.add(EncodingStrategy.SPLIT_ZIGZAG);
                candidateEncodings.add(EncodingStrategy.SPLIT_DELTA);
                candidateEncodings.add(EncodingStrategy.SPLIT_BITS);
            }
        }
        else if (stats.hasNegativeValues()) // prioritize delta for signed values
        {
            candidateEncodings.add(EncodingStrategy.SPLIT_DELTA);
            candidateEncodings.add(EncodingStrategy.SPLIT_BITS);
            candidateEncodings.add(EncodingStrategy.SPLIT_VARINT);
            candidateEncodings.add(EncodingStrategy.SPLIT_DICT);
            candidateEncodings.add(EncodingStrategy.SPLIT_PACKED);
            candidateEncodings.add(EncodingStrategy.SPLIT_RAW);
            candidateEncodings.add(EncodingStrategy.SPLIT_ZIGZAG);
        }
        else
        {
            candidateEncodings.add(EncodingStrategy.DIRECT_DICT);
            candidateEncodings.add(EncodingStrategy.DIRECT_PACKED);
            candidateEncodings.add(EncodingStrategy.DIRECT_VARINT);

            candidateEncodings.add(EncodingStrategy.DIRECT_RAW);
            candidateEncodings.add(EncodingStrategy.DIRECT_ZIGZAG);

            candidateEncodings.add(EncodingStrategy.DELTA_PACKED);
            candidateEncodings.add(EncodingStrategy.DELTA_VARINT);
            candidateEncodings.add(EncodingStrategy.DELTA_ZIGZAG);

            candidateEncodings.add(EncodingStrategy.DELTA_RAW);
        }

        // The trial count carries over between groups, so an early group can use up the whole
        // budget.
        for (IntEncoder[] candidates : candidateEncodings) {
            tryCandidates(ints, original, stats, state, originalDefault, candidates);

            if (saturated(state)) return state;
        }

        return state;
    }





    /**
     * Mutable best result of one search, passed through every step so that each step compares
     * against earlier ones.
     */
    public class EncodeState {
        /**
         * Null means the original encoder's output is kept; otherwise it holds an IntEncoder or a
         * BlockHeader.
         */
        public HuffmanCode codeTable;
        /**
         * Encoded bytes of the current best.
         */
        public byte[] encoded;
        /**
         * A byte count, summed from length differences.
         */
        public int savedBits;
        /**
         * Trial encodings so far, checked by saturated.
         */
        public int count;

        /**
         * Set only by the histogram path; encodeCandidates marks these indices as used.
         */
        public int[] indices;
    }

    /**
     * Computed in one pass over values. It is an inner class because it reads quality.
     */
    public class ArrayStats {
        final public int[] values;
        public int min = Integer.MAX_VALUE;
        public int max = Integer.MIN_VALUE;
        public int maxDelta, minDelta;
        public int nonNegativeDeltas;
        public double sumAbsDelta;
        public Map<Integer, Integer> valueCounts;
        public int smallDeltas;
        public double sumAbsValue;

        public ArrayStats(int[] values) {
            this.values = values;

            for (int i = 0; i < values.length; i++) {
                if (values[i] < min) { min = values[i]; }
                if (values[i] > max) { max = values[i]; }

                // Delta stats start at the second element; the first element only seeds minDelta
                // and maxDelta.
                if (i != 0) {
                    int delta = values[i] - values[i-1];
                    if (delta < minDelta) { minDelta = delta; }
                    if (delta > maxDelta) { maxDelta = delta; }
                    if (delta >= 0) { nonNegativeDeltas ++; }
                    // Accumulates the mean absolute delta directly, so a one-element array never
                    // divides by zero here.
                    sumAbsDelta += (double) (Math.abs(delta)) / (values.length - 1);
                    if (Math.abs(delta) < 256) smallDeltas++;
                }
                else {
                    minDelta = maxDelta = values[0];
                }
                sumAbsValue += (double) (Math.abs(values[i])) / values.length;
                // Value counts are gathered only above quality 3, where the histogram path can use
                // them.
                if (quality > 3) {
                    if (valueCounts == null) valueCounts = new HashMap<>();
                    valueCounts.compute(values[i], (k, v) -> v == null ? 1 : v+1);
                }
            }
        }

        /**
         * True when over 70% of values follow a step below 256 in size.
         */
        public boolean isMostlySmallDeltas() { return smallDeltas / (float) values.length > 0.7f; }
        /**
         * Example: for 1000, 1001, 1002, … the mean step of 1 times 3.1 is far below a mean value
         * near 1000, so the array counts as delta-friendly.
         */
        public boolean isDeltaFriendly() { return sumAbsDelta * 3.1 < sumAbsValue; }
        public boolean hasNegativeValues() { return min < 0; }

        /**
         * True when over 95% of the steps are non-decreasing.
         */
        public boolean isMostlyNonNegativeDeltas() { return nonNegativeDeltas / (float) values.length  > 0.95f; }

        /**
         * Without counts, every value is treated as distinct.
         */
        public int getDistinctCount() {
            return valueCounts == null ? values.length : valueCounts.size();
        }
    }

    /**
     * Returns the bytes for one array: the searched winner with its header when the search
     * applies, otherwise the original encoding. That original encoding may get a one-value header
     * when its first element falls in a 256-wide window.
     */
    public byte[] encodeCandidates(String part, int[] prepped, IntEncoder orig) throws EncodingException {

        byte[] staticDefaultOutput = null;

        // Input that is below quality 2 or too short skips the search and goes straight to the
        // original encoder.
        if (quality > 1 && prepped.length >= MIN_LENGTHS[quality]) {
            EncodeState best = findBestEncoding(part, prepped, orig);
            var useTable = best.codeTable;
            var encoded = best.encoded;

            if (useTable != null) {

                if (useTable instanceof IntEncoder) {

                    // The first index names the table in the header; the rest go to the
                    // dictionary.
                    int[] indices = CodecUtil.extractIndices(useTable, orig);

                    int idx = indices[0];

                    if (indices.length > 1) {
                        for (int i = 1; i < indices.length; i++) {
                            dictionary.markUsed(indices[i]);
                        }
                    }

                    // Same convention as the histogram header: -1-idx when negative, else
                    // idx+offset.
                    byte[] header = orig.encode(
                            new int[]{orig.isNegative() ? -1 - idx : idx + orig.offset()});

                    byte[] dataOutput = new byte[header.length + encoded.length];

                    System.arraycopy(header, 0, dataOutput, 0, header.length);
                    System.arraycopy(encoded, 0, dataOutput, header.length, encoded.length);
                    return dataOutput;
                }
                else if (useTable instanceof BlockHeader) {
                    // A BlockHeader result already carries its header inside encoded, so nothing
                    // is added here.
                    Arrays.stream(best.indices).forEach(dictionary::markUsed);
                    return encoded;
                }
            }

            // Reused below instead of encoding again; with a null codeTable, this is the baseline
            // output.
            staticDefaultOutput = encoded;
        }

        if (prepped.length > 0) {
            byte[] dataOutput;
            if (staticDefaultOutput != null)
                dataOutput = staticDefaultOutput;
            else
                dataOutput = orig.encode(prepped);

            int idx = prepped[0];

            // One-width output is returned without any header.
            if (orig.width() == 1) {
                return dataOutput;
            }

            // For example, a first value of -5 falls in -256..-1, so a header of
            // -1-computeOffset(orig) is added in front.
            if (orig.isNegative() && idx >= -256 && idx <= -1) {
                byte[] header = orig.encode(new int[] { -1 - CodecUtil.computeOffset(orig) });

                byte[] ret = new byte[header.length + dataOutput.length];
                System.arraycopy(header, 0, ret, 0, header.length);
                System.arraycopy(dataOutput, 0, ret, header.length, dataOutput.length);

                return ret;
            }
            else if (!orig.isNegative() && idx >= orig.offset() && idx <= orig.offset() + 255) {
                // For example, with offset 10, a first value from 10 to 265 gets a header of
                // computeOffset(orig)+10.
                byte[] header = orig.encode(
                        new int[]{CodecUtil.computeOffset(orig) + orig.offset()});

                byte[] ret = new byte[header.length + dataOutput.length];
                System.arraycopy(header, 0, ret, 0, header.length);
                System.arraycopy(dataOutput, 0, ret, header.length, dataOutput.length);

                return ret;
            }

            // A first value outside both windows gets no header.
            return dataOutput;
        } else {
            // An empty input always yields the shared empty array.
            return EMPTY_BYTES;
        }
    }

}
