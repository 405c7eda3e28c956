package app.parcel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ParcelFieldReaderTest {

    @Test
    public void readsObjectHeaderFieldsAndEnd() {
        Parcel p = Parcel.obtain();
        p.writeInt((8 << 16) | 20293);
        p.writeInt((4 << 16) | 2);
        p.writeInt(7);
        p.setDataPosition(0);

        int end = ParcelFieldReader.beginObject(p);
        assertEquals(12, end);
        int header = ParcelFieldReader.readHeader(p);
        assertEquals(2, ParcelFieldReader.getFieldId(header));
        assertEquals(7, ParcelFieldReader.readInt(p, header));
        ParcelFieldReader.checkEnd(p, end);
        p.recycle();
    }

    @Test
    public void headerRulesAreEnforced() {
        Parcel p = Parcel.obtain();
        p.writeInt((4 << 16) | 1);
        p.writeInt(0x00100005);
        p.setDataPosition(0);
        // Not the object header id 20293.
        assertThrows(ParcelFieldReader.ParcelReadException.class, () -> ParcelFieldReader.beginObject(p));

        // All-ones size bits: the size follows as its own int.
        p.setDataPosition(4);
        assertEquals(0x00100005, ParcelFieldReader.getHeaderSize(p, (0xFFFF << 16) | 3));

        // An int field must be 4 bytes long.
        assertThrows(ParcelFieldReader.ParcelReadException.class, () -> ParcelFieldReader.readInt(p, (8 << 16) | 3));
        p.recycle();
    }
}
