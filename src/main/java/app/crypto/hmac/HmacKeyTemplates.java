/*
 * Builds Tink key templates for pseudorandom-function keys and publishes four prebuilt ones as
 * static final fields, which are filled once in the static initializer from the factory methods.
 * Each factory serializes a key-format protobuf into the template's value and pairs it with the
 * type URL of the matching key manager. Every template uses the RAW output prefix type, so outputs
 * carry no key-identifier prefix. Callers may also build custom HMAC templates through
 * createTemplate.
 */
package app.crypto.hmac;

import com.google.crypto.tink.prf.AesCmacPrfKeyManager;
import com.google.crypto.tink.prf.HkdfPrfKeyManager;
import com.google.crypto.tink.prf.HmacPrfKeyManager;
import com.google.protobuf.MessageLite;

import com.google.crypto.tink.proto.AesCmacPrfKeyFormat;
import com.google.crypto.tink.proto.HashType;
import com.google.crypto.tink.proto.HkdfPrfKeyFormat;
import com.google.crypto.tink.proto.HkdfPrfParams;
import com.google.crypto.tink.proto.HmacPrfKeyFormat;
import com.google.crypto.tink.proto.HmacPrfParams;
import com.google.crypto.tink.proto.KeyTemplate;
import com.google.crypto.tink.proto.OutputPrefixType;

public final class HmacKeyTemplates {
    public static final KeyTemplate sha256Template;
    public static final KeyTemplate hmacSha256Template;
    public static final KeyTemplate sha512Template;
    public static final KeyTemplate raw32Template;

    /**
     * Builds an HKDF-based PRF template with a 32-byte key and SHA-256 as the hash, despite the
     * field name it feeds.
     */
    public static KeyTemplate createSha256Template() {
        MessageLite format = HkdfPrfKeyFormat.newBuilder()
                .setKeySize(32)
                .setParams(HkdfPrfParams.newBuilder().setHash(HashType.SHA256))
                .build();
        return KeyTemplate.newBuilder()
                .setValue(format.toByteString())
                .setTypeUrl(HkdfPrfKeyManager.staticKeyType())
                .setOutputPrefixType(OutputPrefixType.RAW)
                .build();
    }

    /**
     * Builds an AES-CMAC PRF template with a 32-byte key; the type URL is taken from the library's
     * own aes256CmacTemplate.
     */
    public static KeyTemplate createRaw32Template() {
        MessageLite format = AesCmacPrfKeyFormat.newBuilder()
                .setKeySize(32)
                .build();
        return KeyTemplate.newBuilder()
                .setTypeUrl(AesCmacPrfKeyManager.aes256CmacTemplate().getTypeUrl())
                .setValue(format.toByteString())
                .setOutputPrefixType(OutputPrefixType.RAW)
                .build();
    }

    /**
     * keySize is in bytes and is not range-checked here; for example, (64, SHA512) yields an
     * HMAC-SHA512 template with a 64-byte key.
     */
    public static KeyTemplate createTemplate(int keySize, HashType hashType) {
        HmacPrfParams hashFormat = HmacPrfParams.newBuilder()
                .setHash(hashType)
                .build();
        MessageLite format = HmacPrfKeyFormat.newBuilder()
                .setParams(hashFormat)
                .setKeySize(keySize)
                .build();
        return KeyTemplate.newBuilder()
                .setTypeUrl(new HmacPrfKeyManager().getKeyType())
                .setValue(format.toByteString())
                .setOutputPrefixType(OutputPrefixType.RAW)
                .build();
    }

    static {
        // Runs once at class initialization, so each final field holds one shared template
        // instance.
        sha256Template = createSha256Template();
        hmacSha256Template = createTemplate(32, HashType.SHA256);
        sha512Template = createTemplate(64, HashType.SHA512);
        raw32Template = createRaw32Template();
    }
}
