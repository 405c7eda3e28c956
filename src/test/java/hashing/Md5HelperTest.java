package hashing;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

public class Md5HelperTest {

    @Test
    public void upperCaseHexAndEmptyOnError() {
        assertEquals("900150983CD24FB0D6963F7D28E17F72", Md5Helper.hashString("abc"));
        assertEquals("", Md5Helper.hashString(null));
        assertEquals("", Md5Helper.hashFile(new File("/no/such/file")));
    }
}
