package app.parcel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.internal.common.ListConverter;

import java.util.ArrayList;

import app.meta.ApiMarker;

import support.collect.ByteStrings;

import app.clientsettings.Checks;

/**
 * Помощни методи за сериализиране на {@link SafeParcelable} обекти до байтове, {@link Intent} и {@link Bundle}.
 */
@ApiMarker
public final class ParcelHelper {

    /**
     * Expects the single-array format from putListInIntent; returns null when the extra is absent.
     */
    @Nullable
    @ApiMarker
    public static <T extends SafeParcelable>
    ArrayList<T> getListFromIntent(@NonNull Intent intent, @NonNull String name,
                                   @NonNull Parcelable.Creator<T> creator) {
        byte[] bytes = intent.getByteArrayExtra(name);

        // A null byte array yields null, not an empty list.
        return createListFromBytes(bytes, creator);
    }

    /**
     * Stores each element as its own marshalled byte array inside a serializable ArrayList;
     * getLegacyListFromIntent reads this format, getListFromIntent does not.
     */
    @Deprecated
    @ApiMarker
    public static <T extends SafeParcelable> void putListInIntentLegacy(
            @NonNull Iterable<T> iterable,
            @NonNull Intent intent,
            @NonNull String key
    ) {
        ArrayList<byte[]> serializableArrayList = new ArrayList<>();
        for (T parcel : iterable) {
            serializableArrayList.add(toBytes(parcel));
        }

        intent.putExtra(key, serializableArrayList);
    }

    /**
     * Returns null when the key is missing, unlike unmarshall, which needs non-null bytes.
     */
    @Nullable
    @ApiMarker
    public static <T extends SafeParcelable>
    T getParcelFromIntent(@NonNull Intent intent, @NonNull String key,
                          @NonNull Parcelable.Creator<T> creator) {
        byte[] parcelBytes = intent.getByteArrayExtra(key);

        if (parcelBytes == null) {
            return null;
        }

        return unmarshall(parcelBytes, creator);
    }

    @Nullable
    @ApiMarker
    public static <T extends SafeParcelable>
    ArrayList<T> getListFromBundle(@NonNull Bundle bundle, @NonNull String key,
                                   @NonNull Parcelable.Creator<T> creator) {
        byte[] listBytes = bundle.getByteArray(key);

        return createListFromBytes(listBytes, creator);
    }

    @NonNull
    @ApiMarker
    public static <T extends SafeParcelable>
    T unmarshall(@NonNull byte[] bytes, @NonNull Parcelable.Creator<T> creator) {
        Checks.checkNotNull(creator);

        Parcel parcel = Parcel.obtain();

        // Bytes must come from Parcel.marshall of the same element type; the creator reads fields
        // in write order, so a mismatched creator misreads rather than failing cleanly.
        parcel.unmarshall(bytes, 0, bytes.length);
        // unmarshall leaves the position at the end of the data, so it is reset to zero before
        // reading.
        parcel.setDataPosition(0);
        T data = creator.createFromParcel(parcel);
        // Recycle is not in a finally block here, so an exception from createFromParcel skips it.
        parcel.recycle();

        return data;
    }

    /**
     * Saves a List of <code>SafeParcelable</code>s in a provided key in a given {@link Bundle}.
     *
     * @param iterable
     *         The list of <code>SafeParcelable</code>s to be saved in the {@link Bundle}.
     * @param bundle
     *         The bundle in which the objects will be saved.
     * @param key
     *         The key to be used to access them.
     * @param <T>
     *         Any <code>SafeParcelable</code>
     */
    public static <T extends SafeParcelable> void putListInBundle(@NonNull Iterable<T> iterable, @NonNull Bundle bundle,
            @NonNull String key
    ) {
        byte[] listBytes = marshallList(iterable);

        bundle.putByteArray(key, listBytes);
    }

    /**
     * Десериализира списък от {@link SafeParcelable} обекти от масив от байтове.
     *
     * @param listBytes
     *         Байтовете на списъка.
     * @param creator
     *         Creator-ът, с който се създават обектите.
     * @return Десериализираният списък или null, ако listBytes е null.
     */
    @Nullable
    public static <T extends SafeParcelable>
    ArrayList<T> createListFromBytes(@Nullable byte[] listBytes, @NonNull Parcelable.Creator<T> creator) {
        if (listBytes == null) {
            return null;
        }

        Parcel parcel = Parcel.obtain();

        parcel.unmarshall(listBytes, 0, listBytes.length);

        // Връщаме курсора в началото, за да се чете отначало.
        parcel.setDataPosition(0);

        // The finally returns the Parcel to the pool even when readTypedList throws on malformed
        // bytes.
        try {
            ArrayList<T> list = new ArrayList<>();
            // readTypedList fills the given list from the Parcel's stored count; an empty list
            // written by marshallList comes back empty, not null.
            parcel.readTypedList(list, creator);
            return list;
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Прокарва един <code>Parcelable</code> до масив от байтове.
     *
     * @param parcel
     *         Parcelable объекта.
     * @return Прокаранта информация.
     */
    @NonNull
    @ApiMarker
    public static <T extends SafeParcelable> byte[] toBytes(@NonNull T parcel) {
        Parcel parcelForMarshalling = Parcel.obtain();
        parcel.writeToParcel(parcelForMarshalling, 0);
        // Marshalled bytes are only meant for storage or transfer within the same platform build;
        // the Parcel format is not a stable persistence format.
        byte[] parcelBytes = parcelForMarshalling.marshall();
        parcelForMarshalling.recycle();

        return parcelBytes;
    }

    /**
     * Записва списъка като един масив от байтове, а не като сериализиран {@link java.util.ArrayList}.
     *
     * @param iterable
     *         {@link Iterable} обекта.
     * @param intent
     *         Намеренията, в които ще запишем обекта.
     * @param name
     *         Ключа, на който ще четем.
     */
    @ApiMarker
    public static <T extends SafeParcelable>
    void putListInIntent(@NonNull Iterable<T> iterable, @NonNull Intent intent, @NonNull String name) {
        byte[] listBytes = marshallList(iterable);
        intent.putExtra(name, listBytes);
    }

    /**
     * Чете списък, записан като сериализиран {@link java.util.ArrayList} от масиви от байтове.
     *
     * @param intent
     *         Intent-ът, от който четем.
     * @param key
     *         Името, на което е записан списъкът.
     * @param creator
     *         Creator-ът, с който се създават обектите.
     * @return Десериализираният списък или null, ако няма такъв ключ.
     */
    @Deprecated
    @Nullable
    @ApiMarker
    public static <T extends SafeParcelable>
    ArrayList<T> getLegacyListFromIntent(@NonNull Intent intent, @NonNull String key,
                                         @NonNull Parcelable.Creator<T> creator) {
        // The cast is unchecked, so a value stored under this key with another element type fails
        // only when an element is read.
        @SuppressWarnings("unchecked")
        ArrayList<byte[]> serializableArrayList = (ArrayList<byte[]>) intent.getSerializableExtra(key);

        if (serializableArrayList == null) {
            return null;
        }

        // Sized up front because the element count is already known.
        ArrayList<T> parcelableList = new ArrayList<>(serializableArrayList.size());

        for (int i = 0, size = serializableArrayList.size(); i < size; i++) {
            // Each element is decoded independently, so one corrupt entry throws and the whole
            // list is lost.
            parcelableList.add(unmarshall(serializableArrayList.get(i), creator));
        }

        return parcelableList;
    }

    /**
     * Десериализира {@link SafeParcelable} обект от кодиран <code>String</code>.
     *
     * @param encodedParcelable
     *         Кодираният низ с байтовете на обекта.
     * @return Десериализираният <code>SafeParcelable</code> обект.
     */
    @NonNull
    @ApiMarker
    public static <T extends SafeParcelable>
    T getParcelFromString(@NonNull String encodedParcelable, @NonNull Parcelable.Creator<T> creator) {
        // The string must come from toEncodedString, which encodes the bytes with the same
        // ByteStrings scheme.
        return unmarshall(ByteStrings.decode(encodedParcelable), creator);
    }

    /**
     * Записва списъка в {@link Bundle} като сериализиран {@link java.util.ArrayList} от масиви от байтове.
     *
     * @param iterable
     *         {@link Iterable} обекта.
     * @param bundle
     *         Bundle-ът, в който ще запишем обекта.
     * @param key
     *         Ключа, на който ще четем.
     */
    @Deprecated
    public static <T extends SafeParcelable> void putLegacyListInBundle(@NonNull Iterable<T> iterable, @NonNull Bundle bundle,
            @NonNull String key
    ) {
        ArrayList<byte[]> serializableArrayList = new ArrayList<>();

        for (T parcel : iterable) {
            serializableArrayList.add(toBytes(parcel));
        }

        // Produces the per-element byte array format read back by getLegacyListFromBundle.
        bundle.putSerializable(key, serializableArrayList);
    }

    @Deprecated
    @Nullable
    public static <T extends SafeParcelable> ArrayList<T> getLegacyListFromBundle(
            @NonNull Bundle bundle, @NonNull String key,
            @NonNull Parcelable.Creator<T> creator) {
        // Same unchecked cast as the Intent variant; a null result means the key is absent.
        @SuppressWarnings("unchecked")
        ArrayList<byte[]> serializableArrayList = (ArrayList<byte[]>) bundle.getSerializable(key);

        if (serializableArrayList == null) {
            return null;
        }

        ArrayList<T> parcelableList = new ArrayList<>(serializableArrayList.size());

        for (int i = 0, size = serializableArrayList.size(); i < size; i++) {
            parcelableList.add(unmarshall(serializableArrayList.get(i), creator));
        }

        return parcelableList;
    }

    /**
     * Writes the whole list into one Parcel as a typed list, so createListFromBytes with a
     * matching creator can read it back; the raw Iterable is converted to a list first because
     * writeTypedList takes a List.
     */
    public static byte[] marshallList(Iterable iterable) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeTypedList(ListConverter.toList(iterable));

            return parcel.marshall();
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Прокарва един <code>Parcelable</code> до кодиран {@link String}.
     *
     * @param parcel
     *         Parcelable объекта.
     * @return Прокаранта информация.
     */
    @NonNull
    @ApiMarker
    public static <T extends SafeParcelable> String toEncodedString(@NonNull T parcel) {
        // Inverse of getParcelFromString.
        return ByteStrings.encode(toBytes(parcel));
    }

    @ApiMarker
    public static <T extends SafeParcelable> void putParcelInIntent(@NonNull T parcel, @NonNull Intent intent,
                                                                    @NonNull String extraName) {
        // Read back with getParcelFromIntent using the same key and a matching creator.
        intent.putExtra(extraName, toBytes(parcel));
    }
}
