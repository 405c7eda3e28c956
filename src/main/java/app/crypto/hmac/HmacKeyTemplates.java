package app.crypto.hmac;

import com.google.crypto.tink.shaded.protobuf.OOOOO0O_2;

import proto.AesCmacKeyFormat;
import proto.HashType;
import proto.HkdfKeyFormat;
import proto.HkdfParams;
import proto.HmacKeyFormat;
import proto.HmacParams;
import proto.KeyTemplate;
import proto.OutputPrefixType;

/**
 * Builds the key templates used elsewhere; every template here uses the RAW output prefix, so
 * produced tags or keys carry no key-id prefix.
 */
public final class HmacKeyTemplates {
    public static final KeyTemplate sha256Template;
    public static final KeyTemplate hmacSha256Template;
    public static final KeyTemplate sha512Template;
    public static final KeyTemplate raw32Template;

    /**
     * HKDF key format with a 32-byte key and SHA-256, serialized into the template value.
     */
    public static KeyTemplate createSha256Template() {
        OOOOO0O_2 format = HkdfKeyFormat.newBuilder()
                .setKeySize(32)
                .setParams(HkdfParams.newBuilder().setHash(HashType.SHA256))
                .build();
        return KeyTemplate.newBuilder()
                .setValue(format.Oo0OoO0Ooo0())
                .setTypeUrl(HkdfKeyManager.staticKeyType())
                .setOutputPrefixType(OutputPrefixType.RAW)
                .build();
    }

    /**
     * A 32-byte AES-CMAC key format, typed by asking a new key manager for its key type.
     */
    public static KeyTemplate createRaw32Template() {
        OOOOO0O_2 format = AesCmacKeyFormat.newBuilder()
                .setKeySize(32)
                .build();
        return KeyTemplate.newBuilder()
                .setTypeUrl(new AesCmacKeyManager().getKeyType())
                .setValue(format.Oo0OoO0Ooo0())
                .setOutputPrefixType(OutputPrefixType.RAW)
                .build();
    }

    /**
     * keySize is in bytes and is passed through unchecked; any range limit is left to the key
     * manager that later reads the format.
     */
    public static KeyTemplate createTemplate(int keySize, HashType hashType) {
        HmacParams hashFormat = HmacParams.newBuilder()
                .setHash(hashType)
                .build();
        OOOOO0O_2 format = HmacKeyFormat.newBuilder()
                .setParams(hashFormat)
                .setKeySize(keySize)
                .build();
        return KeyTemplate.newBuilder()
                .setTypeUrl(new HmacKeyManager().getKeyType())
                .setValue(format.Oo0OoO0Ooo0())
                .setOutputPrefixType(OutputPrefixType.RAW)
                .build();
    }

    static {
        sha256Template = createSha256Template();
        hmacSha256Template = createTemplate(32, HashType.SHA256);
        sha512Template = createTemplate(64, HashType.SHA512);
        raw32Template = createRaw32Template();
    }
}
