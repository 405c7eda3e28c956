package app.parcel;

import android.app.PendingIntent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.util.SparseLongArray;

import androidx.annotation.NonNull;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads fields written as a header int followed by a payload. The header's low 16 bits are the
 * field id and the high 16 bits are the payload size. Every reader takes the already-read header
 * as i, and almost every one leaves the parcel positioned just past the payload.
 */
public class ParcelFieldReader {
    @NonNull
    public static byte[] readByteArray(@NonNull Parcel parcel, int i) {
        int size = getHeaderSize(parcel, i);
        int dataPosition = parcel.dataPosition();
        // A size of zero means the field was written as null. Nothing follows it, so the position
        // is left unchanged.
        if (size == 0) {
            return null;
        }
        byte[] bytes = parcel.createByteArray();
        // Jumping to start plus size, rather than trusting how far createByteArray moved, keeps
        // the reader aligned with the next header even if the payload was padded.
        parcel.setDataPosition(dataPosition + size);
        return bytes;
    }
    public static int readHeader(@NonNull Parcel parcel) {
        return parcel.readInt();
    }
    /**
     * Moves past a field by its declared size without decoding it. Unknown field ids can be
     * ignored this way.
     */
    public static void skipField(@NonNull Parcel parcel, int i) {
        int size = getHeaderSize(parcel, i);
        parcel.setDataPosition(parcel.dataPosition() + size);
    }
    @NonNull
    public static char[] readCharArray(@NonNull Parcel parcel, int i) {
        int size = getHeaderSize(parcel, i);
        int dataPosition = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        char[] chars = parcel.createCharArray();
        parcel.setDataPosition(dataPosition + size);
        return chars;
    }
    @NonNull
    public static BigDecimal[] readBigDecimalArray(@NonNull Parcel parcel, int i) {
        int size = getHeaderSize(parcel, i);
        int dataPosition = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        // Layout of the payload: a count, then for each element a byte array holding the unscaled
        // value followed by an int scale. The value is unscaled times 10^-scale, so bytes {0x04,
        // 0xD2} (1234) with scale 2 give 12.34.
        int readInt = parcel.readInt();
        BigDecimal[] bigDecimalArr = new BigDecimal[readInt];
        for (int i2 = 0; i2 < readInt; i2++) {
            byte[] createByteArray = parcel.createByteArray();
            int readInt2 = parcel.readInt();
            bigDecimalArr[i2] = new BigDecimal(new BigInteger(createByteArray), readInt2);
        }
        parcel.setDataPosition(dataPosition + size);
        return bigDecimalArr;
    }
    /**
     * This is for fixed-width primitives that have no null form, so a size of 0 is an error here
     * too. Any mismatch throws ParcelReadException with the size given in decimal and hex.
     */
    public static void checkFixedSize(Parcel parcel, int i, int expectedSize) {
        int headerSize = getHeaderSize(parcel, i);
        if (headerSize != expectedSize) {
            StringBuilder sb = new StringBuilder();
            sb.append("Expected size ");
            sb.append(expectedSize);
            sb.append(" got ");
            sb.append(headerSize);
            sb.append(" (0x");
            sb.append(Integer.toHexString(headerSize));
            sb.append(")");
            throw new ParcelReadException(sb.toString(), parcel);
        }
    }
    @NonNull
    public static boolean[] readBooleanArray(@NonNull Parcel parcel, int i) {
        int size = getHeaderSize(parcel, i);
        int dataPosition = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        boolean[] createBooleanArray = parcel.createBooleanArray();
        parcel.setDataPosition(dataPosition + size);
        return createBooleanArray;
    }
    @NonNull
    public static <T> T[] readTypedArray(@NonNull Parcel parcel, int i, @NonNull Parcelable.Creator<T> creator) {
        int size = getHeaderSize(parcel, i);
        int dataPosition = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        T[] createTypedArray = parcel.createTypedArray(creator);
        parcel.setDataPosition(dataPosition + size);
        return createTypedArray;
    }
    @NonNull
    public static SparseArray<Float> readFloatSparseArray(@NonNull Parcel parcel, int i) {
        int size = getHeaderSize(parcel, i);
        int dataPosition = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        SparseArray<Float> sparseArray = new SparseArray<>();
        // Layout of the payload: a count, then count pairs of an int key and a float value. Append
        // assumes the keys were written in ascending order.
        int readInt = parcel.readInt();
        for (int i2 = 0; i2 < readInt; i2++) {
            sparseArray.append(parcel.readInt(), Float.valueOf(parcel.readFloat()));
        }
        parcel.setDataPosition(dataPosition + size);
        return sparseArray;
    }
    @NonNull
    public static SparseIntArray readSparseIntArray(@NonNull Parcel parcel, int i) {
        int size = getHeaderSize(parcel, i);
        int dataPosition = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        SparseIntArray sparseIntArray = new SparseIntArray();
        int readInt = parcel.readInt();
        for (int i2 = 0; i2 < readInt; i2++) {
            sparseIntArray.append(parcel.readInt(), parcel.readInt());
        }
        parcel.setDataPosition(dataPosition + size);
        return sparseIntArray;
    }
    @NonNull
    public static Long readLongObject(@NonNull Parcel parcel, int i) {
        int size = getHeaderSize(parcel, i);
        // Boxed readers return null for size 0. Any other size must equal the primitive width
        // exactly, which is 8 here.
        if (size == 0) {
            return null;
        }
        // Unlike checkFixedSize, this takes a size that was already decoded. Decoding the header
        // again would read the extended size int a second time when the header uses that form.
        checkExpectedSize(parcel, i, size, 8);
        return Long.valueOf(parcel.readLong());
    }
    @NonNull
    public static BigDecimal readBigDecimal(@NonNull Parcel parcel, int i) {
        int size = getHeaderSize(parcel, i);
        int dataPosition = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        // The unscaled value is stored as big-endian two's-complement bytes, and the scale int
        // comes after them.
        byte[] createByteArray = parcel.createByteArray();
        int readInt = parcel.readInt();
        parcel.setDataPosition(dataPosition + size);
        return new BigDecimal(new BigInteger(createByteArray), readInt);
    }
    @NonNull
    public static IBinder[] readBinderArray(@NonNull Parcel parcel, int i) {
        int size = getHeaderSize(parcel, i);
        int dataPosition = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        IBinder[] createBinderArray = parcel.createBinderArray();
        parcel.setDataPosition(dataPosition + size);
        return createBinderArray;
    }
    @NonNull
    public static ArrayList<Integer> readIntegerList(@NonNull Parcel parcel, int i) {
        int size = getHeaderSize(parcel, i);
        int dataPosition = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        ArrayList<Integer> arrayList = new ArrayList<>();
        int readInt = parcel.readInt();
        for (int i2 = 0; i2 < readInt; i2++) {
            arrayList.add(Integer.valueOf(parcel.readInt()));
        }
        parcel.setDataPosition(dataPosition + size);
        return arrayList;
    }
    public static int readInt(@NonNull Parcel parcel, int i) {
        // Narrow primitives such as int, char, byte, short, boolean and float all occupy one
        // 4-byte int slot.
        checkFixedSize(parcel, i, 4);
        return parcel.readInt();
    }
    @NonNull
    public static SparseArray<byte[]> readSparseByteArray(@NonNull Parcel parcel, int i) {
        int size = getHeaderSize(parcel, i);
        int dataPosition = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        int readInt = parcel.readInt();
        // The count is passed only as the initial capacity of the SparseArray, and the entries are
        // added with append.
        SparseArray<byte[]> sparseArray = new SparseArray<>(readInt);
        for (int i2 = 0; i2 < readInt; i2++) {
            sparseArray.append(parcel.readInt(), parcel.createByteArray());
        }
        parcel.setDataPosition(dataPosition + size);
        return sparseArray;
    }
    @NonNull
    public static SparseArray<IBinder> readSparseBinderArray(@NonNull Parcel parcel, int i) {
        int size = getHeaderSize(parcel, i);
        int dataPosition = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        int readInt = parcel.readInt();
        SparseArray<IBinder> sparseArray = new SparseArray<>(readInt);
        for (int i2 = 0; i2 < readInt; i2++) {
            sparseArray.append(parcel.readInt(), parcel.readStrongBinder());
        }
        parcel.setDataPosition(dataPosition + size);
        return sparseArray;
    }
    public static char readChar(@NonNull Parcel parcel, int i) {
        checkFixedSize(parcel, i, 4);
        // Only the low 16 bits of the stored int are kept.
        return (char) parcel.readInt();
    }
    @NonNull
    public static ArrayList<Boolean> readBooleanList(@NonNull Parcel parcel, int i) {
        int size = getHeaderSize(parcel, i);
        int dataPosition = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        ArrayList<Boolean> arrayList = new ArrayList<>();
        int readInt = parcel.readInt();
        for (int i2 = 0; i2 < readInt; i2++) {
            // Each element is a full int where 0 means false and any other value means true. This
            // differs from createBooleanArray's layout.
            boolean z = true;
            if (parcel.readInt() == 0) {
                z = false;
            }
            arrayList.add(Boolean.valueOf(z));
        }
        parcel.setDataPosition(dataPosition + size);
        return arrayList;
    }
    // The high 16 bits of a header hold the size; 0xffff means the size follows as a separate int.
    public static int getHeaderSize(@NonNull Parcel parcel, int i) {
        // (i & -65536) isolates the high 16 bits. Any value other than all ones is the inline
        // size, so a header of 0x00080003 gives size 8 for field 3. All ones means an extra int
        // after the header holds the size, which allows payloads of 0xffff bytes or more.
        if ((i & -65536) != -65536) {
            // Casting to char keeps the 16 bits unsigned, so the size falls in 0..65534 and never
            // comes out negative.
            return (char) (i >> 16);
        }
        // This extra int is read from the parcel, so dataPosition must be captured after this
        // call. That is why each reader calls getHeaderSize before reading dataPosition.
        return parcel.readInt();
    }
    @NonNull
    public static SparseBooleanArray readSparseBooleanArray(@NonNull Parcel parcel, int i) {
        int size = getHeaderSize(parcel, i);
        int dataPosition = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        SparseBooleanArray readSparseBooleanArray = parcel.readSparseBooleanArray();
        parcel.setDataPosition(dataPosition + size);
        return readSparseBooleanArray;
    }
    /**
     * Compares a size the caller already has against the expected width and throws
     * ParcelReadException on a mismatch.
     */
    public static void checkExpectedSize(Parcel parcel, int i, int size, int expectedSize) {
        if (size != expectedSize) {
            StringBuilder sb = new StringBuilder();
            sb.append("Expected size ");
            sb.append(expectedSize);
            sb.append(" got ");
            sb.append(size);
            sb.append(" (0x");
            sb.append(Integer.toHexString(size));
            sb.append(")");
            throw new ParcelReadException(sb.toString(), parcel);
        }
    }
    @NonNull
    public static <T> ArrayList<T> readTypedList(@NonNull Parcel parcel, int i, @NonNull Parcelable.Creator<T> creator) {
        int size = getHeaderSize(parcel, i);
        int dataPosition = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        ArrayList<T> createTypedArrayList = parcel.createTypedArrayList(creator);
        parcel.setDataPosition(dataPosition + size);
        return createTypedArrayList;
    }
    @NonNull
    public static ArrayList<Double> readDoubleList(@NonNull Parcel parcel, int i) {
        int size = getHeaderSize(parcel, i);
        int dataPosition = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        ArrayList<Double> arrayList = new ArrayList<>();
        int readInt = parcel.readInt();
        for (int i2 = 0; i2 < readInt; i2++) {
            arrayList.add(Double.valueOf(parcel.readDouble()));
        }
        parcel.setDataPosition(dataPosition + size);
        return arrayList;
    }
    public static double readDouble(@NonNull Parcel parcel, int i) {
        // Doubles and longs take 8 bytes, so a header of any other size throws.
        checkFixedSize(parcel, i, 8);
        return parcel.readDouble();
    }
    @NonNull
    public static ArrayList<IBinder> readBinderList(@NonNull Parcel parcel, int i) {
        int size = getHeaderSize(parcel, i);
        int dataPosition = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        ArrayList<IBinder> createBinderArrayList = parcel.createBinderArrayList();
        parcel.setDataPosition(dataPosition + size);
        return createBinderArrayList;
    }
    public static byte readByte(@NonNull Parcel parcel, int i) {
        checkFixedSize(parcel, i, 4);
        // Only the low 8 bits are kept, so a stored 0x1FF reads as -1.
        return (byte) parcel.readInt();
    }
    @NonNull
    public static double[] readDoubleArray(@NonNull Parcel parcel, int i) {
        int size = getHeaderSize(parcel, i);
        int dataPosition = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        double[] createDoubleArray = parcel.createDoubleArray();
        parcel.setDataPosition(dataPosition + size);
        return createDoubleArray;
    }
    @NonNull
    public static Bundle readBundle(@NonNull Parcel parcel, int i) {
        int size = getHeaderSize(parcel, i);
        int dataPosition = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        Bundle readBundle = parcel.readBundle();
        parcel.setDataPosition(dataPosition + size);
        return readBundle;
    }
    @NonNull
    public static Parcel readParcel(@NonNull Parcel parcel, int i) {
        int size = getHeaderSize(parcel, i);
        int dataPosition = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        Parcel obtain = Parcel.obtain();
        // This copies the raw payload bytes into a new Parcel. The caller owns the returned Parcel
        // and should recycle it.
        obtain.appendFrom(parcel, dataPosition, size);
        parcel.setDataPosition(dataPosition + size);
        return obtain;
    }
    @NonNull
    public static String[] readStringArray(@NonNull Parcel parcel, int i) {
        int size = getHeaderSize(parcel, i);
        int dataPosition = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        String[] createStringArray = parcel.createStringArray();
        parcel.setDataPosition(dataPosition + size);
        return createStringArray;
    }
    @NonNull
    public static Boolean readBooleanObject(@NonNull Parcel parcel, int i) {
        int size = getHeaderSize(parcel, i);
        if (size == 0) {
            return null;
        }
        checkExpectedSize(parcel, i, size, 4);
        return Boolean.valueOf(parcel.readInt() != 0);
    }
    @NonNull
    public static BigInteger readBigInteger(@NonNull Parcel parcel, int i) {
        int size = getHeaderSize(parcel, i);
        int dataPosition = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        byte[] createByteArray = parcel.createByteArray();
        parcel.setDataPosition(dataPosition + size);
        return new BigInteger(createByteArray);
    }
    @NonNull
    public static Parcel[] readParcelArray(@NonNull Parcel parcel, int i) {
        int size = getHeaderSize(parcel, i);
        int dataPosition = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        // Layout of the payload: a count, then for each element a length followed by that many raw
        // bytes. A length of 0 means a null element.
        int readInt2 = parcel.readInt();
        Parcel[] parcelArr = new Parcel[readInt2];
        for (int i2 = 0; i2 < readInt2; i2++) {
            int readInt3 = parcel.readInt();
            if (readInt3 != 0) {
                int dataPosition2 = parcel.dataPosition();
                Parcel obtain = Parcel.obtain();
                obtain.appendFrom(parcel, dataPosition2, readInt3);
                parcelArr[i2] = obtain;
                // Skipping by the element length keeps the outer parcel aligned no matter what the
                // copied bytes contain.
                parcel.setDataPosition(dataPosition2 + readInt3);
            } else {
                parcelArr[i2] = null;
            }
        }
        parcel.setDataPosition(dataPosition + size);
        return parcelArr;
    }
    @NonNull
    public static Double readDoubleObject(@NonNull Parcel parcel, int i) {
        int size = getHeaderSize(parcel, i);
        if (size == 0) {
            return null;
        }
        checkExpectedSize(parcel, i, size, 8);
        return Double.valueOf(parcel.readDouble());
    }
    @NonNull
    public static SparseLongArray readSparseLongArray(@NonNull Parcel parcel, int i) {
        int size = getHeaderSize(parcel, i);
        int dataPosition = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        SparseLongArray sparseLongArray = new SparseLongArray();
        int readInt = parcel.readInt();
        for (int i2 = 0; i2 < readInt; i2++) {
            sparseLongArray.append(parcel.readInt(), parcel.readLong());
        }
        parcel.setDataPosition(dataPosition + size);
        return sparseLongArray;
    }
    @NonNull
    public static ArrayList<Long> readLongList(@NonNull Parcel parcel, int i) {
        int size = getHeaderSize(parcel, i);
        int dataPosition = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        ArrayList<Long> arrayList = new ArrayList<>();
        int readInt = parcel.readInt();
        for (int i2 = 0; i2 < readInt; i2++) {
            arrayList.add(Long.valueOf(parcel.readLong()));
        }
        parcel.setDataPosition(dataPosition + size);
        return arrayList;
    }
    @NonNull
    public static IBinder readBinder(@NonNull Parcel parcel, int i) {
        int size = getHeaderSize(parcel, i);
        int dataPosition = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        IBinder readStrongBinder = parcel.readStrongBinder();
        parcel.setDataPosition(dataPosition + size);
        return readStrongBinder;
    }
    @NonNull
    public static String readString(@NonNull Parcel parcel, int i) {
        int size = getHeaderSize(parcel, i);
        int dataPosition = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        String readString = parcel.readString();
        parcel.setDataPosition(dataPosition + size);
        return readString;
    }
    // The low 16 bits of a header hold the field id.
    public static int getFieldId(int i) {
        // Casting to char gives the low 16 bits as an unsigned value in 0..65535. For example,
        // 0x00080003 yields 3.
        return (char) i;
    }
    /**
     * Fills the caller's list in place. When the field is null (size 0) the list is left
     * untouched.
     */
    public static void readList(@NonNull Parcel parcel, int i, @NonNull List list, @NonNull ClassLoader classLoader) {
        int size = getHeaderSize(parcel, i);
        int dataPosition = parcel.dataPosition();
        if (size == 0) {
            return;
        }
        parcel.readList(list, classLoader);
        parcel.setDataPosition(dataPosition + size);
    }
    public static long readLong(@NonNull Parcel parcel, int i) {
        checkFixedSize(parcel, i, 8);
        return parcel.readLong();
    }
    @NonNull
    public static Integer readIntObject(@NonNull Parcel parcel, int i) {
        int size = getHeaderSize(parcel, i);
        if (size == 0) {
            return null;
        }
        checkExpectedSize(parcel, i, size, 4);
        return Integer.valueOf(parcel.readInt());
    }
    @NonNull
    public static byte[][] readByteArrayArray(@NonNull Parcel parcel, int i) {
        int size = getHeaderSize(parcel, i);
        int dataPosition = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        int readInt = parcel.readInt();
        byte[][] bArr = new byte[readInt][];
        for (int i2 = 0; i2 < readInt; i2++) {
            bArr[i2] = parcel.createByteArray();
        }
        parcel.setDataPosition(dataPosition + size);
        return bArr;
    }
    @NonNull
    public static BigInteger[] readBigIntegerArray(@NonNull Parcel parcel, int i) {
        int size = getHeaderSize(parcel, i);
        int dataPosition = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        int readInt = parcel.readInt();
        BigInteger[] bigIntegerArr = new BigInteger[readInt];
        for (int i2 = 0; i2 < readInt; i2++) {
            bigIntegerArr[i2] = new BigInteger(parcel.createByteArray());
        }
        parcel.setDataPosition(dataPosition + size);
        return bigIntegerArr;
    }
    @NonNull
    public static ArrayList<Float> readFloatList(@NonNull Parcel parcel, int i) {
        int size = getHeaderSize(parcel, i);
        int dataPosition = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        ArrayList<Float> arrayList = new ArrayList<>();
        int readInt = parcel.readInt();
        for (int i2 = 0; i2 < readInt; i2++) {
            arrayList.add(Float.valueOf(parcel.readFloat()));
        }
        parcel.setDataPosition(dataPosition + size);
        return arrayList;
    }
    @NonNull
    public static SparseArray<Parcel> readParcelSparseArray(@NonNull Parcel parcel, int i) {
        int size = getHeaderSize(parcel, i);
        int dataPosition = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        int readInt2 = parcel.readInt();
        SparseArray<Parcel> sparseArray = new SparseArray<>();
        for (int i2 = 0; i2 < readInt2; i2++) {
            // Each entry here carries the key before its length, unlike readParcelList where there
            // is no key.
            int readInt3 = parcel.readInt();
            int readInt4 = parcel.readInt();
            if (readInt4 != 0) {
                int dataPosition2 = parcel.dataPosition();
                Parcel obtain = Parcel.obtain();
                obtain.appendFrom(parcel, dataPosition2, readInt4);
                sparseArray.append(readInt3, obtain);
                parcel.setDataPosition(dataPosition2 + readInt4);
            } else {
                sparseArray.append(readInt3, null);
            }
        }
        parcel.setDataPosition(dataPosition + size);
        return sparseArray;
    }
    public static float readFloat(@NonNull Parcel parcel, int i) {
        checkFixedSize(parcel, i, 4);
        return parcel.readFloat();
    }
    @NonNull
    public static <T> SparseArray<T> readTypedSparseArray(@NonNull Parcel parcel, int i, @NonNull Parcelable.Creator<T> creator) {
        int size = getHeaderSize(parcel, i);
        int dataPosition = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        int readInt = parcel.readInt();
        SparseArray<T> sparseArray = new SparseArray<>();
        for (int i2 = 0; i2 < readInt; i2++) {
            int readInt2 = parcel.readInt();
            boolean z = true;
            // Each element is preceded by an int flag, and 0 means null with no bytes following.
            // The creator reads the element directly from the shared parcel.
            if (parcel.readInt() == 0) {
                z = false;
            }
            sparseArray.append(readInt2, z ? creator.createFromParcel(parcel) : null);
        }
        parcel.setDataPosition(dataPosition + size);
        return sparseArray;
    }
    @NonNull
    public static <T extends Parcelable> T readParcelable(@NonNull Parcel parcel, int i, @NonNull Parcelable.Creator<T> creator) {
        int size = getHeaderSize(parcel, i);
        int dataPosition = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        // The creator consumes bytes from this same parcel. The final seek puts the position back
        // at the field's end even if the creator reads less than the declared size.
        T t = creator.createFromParcel(parcel);
        parcel.setDataPosition(dataPosition + size);
        return t;
    }
    @NonNull
    public static int[] readIntArray(@NonNull Parcel parcel, int i) {
        int size = getHeaderSize(parcel, i);
        int dataPosition = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        int[] createIntArray = parcel.createIntArray();
        parcel.setDataPosition(dataPosition + size);
        return createIntArray;
    }
    @NonNull
    public static long[] readLongArray(@NonNull Parcel parcel, int i) {
        int size = getHeaderSize(parcel, i);
        int dataPosition = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        long[] createLongArray = parcel.createLongArray();
        parcel.setDataPosition(dataPosition + size);
        return createLongArray;
    }
    @NonNull
    public static ArrayList<Parcel> readParcelList(@NonNull Parcel parcel, int i) {
        int size = getHeaderSize(parcel, i);
        int dataPosition = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        int readInt2 = parcel.readInt();
        ArrayList<Parcel> arrayList = new ArrayList<>();
        for (int i2 = 0; i2 < readInt2; i2++) {
            int readInt3 = parcel.readInt();
            if (readInt3 != 0) {
                int dataPosition2 = parcel.dataPosition();
                Parcel obtain = Parcel.obtain();
                obtain.appendFrom(parcel, dataPosition2, readInt3);
                arrayList.add(obtain);
                parcel.setDataPosition(dataPosition2 + readInt3);
            } else {
                arrayList.add(null);
            }
        }
        parcel.setDataPosition(dataPosition + size);
        return arrayList;
    }
    @NonNull
    public static ArrayList<String> readStringList(@NonNull Parcel parcel, int i) {
        int size = getHeaderSize(parcel, i);
        int dataPosition = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        ArrayList<String> createStringArrayList = parcel.createStringArrayList();
        parcel.setDataPosition(dataPosition + size);
        return createStringArrayList;
    }
    @NonNull
    public static float[] readFloatArray(@NonNull Parcel parcel, int i) {
        int size = getHeaderSize(parcel, i);
        int dataPosition = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        float[] createFloatArray = parcel.createFloatArray();
        parcel.setDataPosition(dataPosition + size);
        return createFloatArray;
    }
    /**
     * Pass the end returned by beginObject. Reading past or short of the object body both throw,
     * because any position other than the end means the fields were not consumed exactly.
     */
    public static void checkEnd(@NonNull Parcel parcel, int i) {
        int dataPosition = parcel.dataPosition();
        if (dataPosition != i) {
            StringBuilder sb = new StringBuilder();
            sb.append("Overread allowed size end=");
            sb.append(i);
            throw new ParcelReadException(sb.toString(), parcel);
        }
    }
    // Reads the object header (field id 20293) and returns the end position of the object.
    public static int beginObject(@NonNull Parcel parcel) {
        // The object header must carry field id 20293, otherwise the read fails. The returned end
        // position is what checkEnd later compares against.
        int readHeader = readHeader(parcel);
        int headerSize = getHeaderSize(parcel, readHeader);
        if (getFieldId(readHeader) == 20293) {
            int dataPosition = parcel.dataPosition();
            int i = headerSize + dataPosition;
            // The check i >= dataPosition rejects a sum that overflows int, which happens with a
            // huge size from the extended form. The check against dataSize rejects an object that
            // claims to run past the data actually present.
            if (i >= dataPosition && i <= parcel.dataSize()) {
                return i;
            }
            StringBuilder sb = new StringBuilder();
            sb.append("Size read is invalid start=");
            sb.append(dataPosition);
            sb.append(" end=");
            sb.append(i);
            throw new ParcelReadException(sb.toString(), parcel);
        }
        StringBuilder sb2 = new StringBuilder();
        sb2.append("Expected object header. Got 0x");
        sb2.append(Integer.toHexString(readHeader));
        throw new ParcelReadException(sb2.toString(), parcel);
    }
    @NonNull
    public static SparseArray<Double> readDoubleSparseArray(@NonNull Parcel parcel, int i) {
        int size = getHeaderSize(parcel, i);
        int dataPosition = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        SparseArray<Double> sparseArray = new SparseArray<>();
        int readInt = parcel.readInt();
        for (int i2 = 0; i2 < readInt; i2++) {
            sparseArray.append(parcel.readInt(), Double.valueOf(parcel.readDouble()));
        }
        parcel.setDataPosition(dataPosition + size);
        return sparseArray;
    }
    @NonNull
    public static PendingIntent readPendingIntent(@NonNull Parcel parcel, int i) {
        int size = getHeaderSize(parcel, i);
        int dataPosition = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        // The framework helper reads the PendingIntent and can itself return null even when the
        // field's size is nonzero.
        PendingIntent readPendingIntentOrNullFromParcel = PendingIntent.readPendingIntentOrNullFromParcel(parcel);
        parcel.setDataPosition(dataPosition + size);
        return readPendingIntentOrNullFromParcel;
    }
    public static boolean readBoolean(@NonNull Parcel parcel, int i) {
        checkFixedSize(parcel, i, 4);
        // Any nonzero int counts as true, not just 1.
        return parcel.readInt() != 0;
    }
    @NonNull
    public static SparseArray<String> readStringSparseArray(@NonNull Parcel parcel, int i) {
        int size = getHeaderSize(parcel, i);
        int dataPosition = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        SparseArray<String> sparseArray = new SparseArray<>();
        int readInt = parcel.readInt();
        for (int i2 = 0; i2 < readInt; i2++) {
            sparseArray.append(parcel.readInt(), parcel.readString());
        }
        parcel.setDataPosition(dataPosition + size);
        return sparseArray;
    }
    @NonNull
    public static Float readFloatObject(@NonNull Parcel parcel, int i) {
        int size = getHeaderSize(parcel, i);
        if (size == 0) {
            return null;
        }
        checkExpectedSize(parcel, i, size, 4);
        return Float.valueOf(parcel.readFloat());
    }
    public static short readShort(@NonNull Parcel parcel, int i) {
        checkFixedSize(parcel, i, 4);
        // Only the low 16 bits are kept, so a stored 0x18000 reads as -32768.
        return (short) parcel.readInt();
    }
    /**
     * The message gives the parcel's position and size at the moment of failure, which shows how
     * far reading got before it failed.
     */
    public static class ParcelReadException extends RuntimeException {
        public ParcelReadException(@NonNull String str, @NonNull Parcel parcel) {
            super(str + " Parcel: pos=" + parcel.dataPosition() + " size=" + parcel.dataSize());
        }
    }
}
