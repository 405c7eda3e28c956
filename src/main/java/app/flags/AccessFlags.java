/*
 * Validates an integer of modifier bits once at construction, then answers per-flag queries on it;
 * because the constructor rejects out-of-mask bits, every instance holds only accepted bits, and
 * each isX method tests one bit of the final field.
 */
package app.flags;

import app.ranking.EncodingException;

public class AccessFlags {
    // bits outside the known flags; must all be zero
    public static final int MASK_UNUSED = ~0x1ff7;
    public static final int FLAG_PUBLIC = 1;
    public static final int FLAG_PRIVATE = 2;
    public static final int FLAG_PROTECTED = 4;
    public static final int FLAG_FINAL = 16;
    public static final int FLAG_SYNCHRONIZED = 32;
    public static final int FLAG_VOLATILE = 64;
    public static final int FLAG_VARARGS = 128;
    public static final int FLAG_NATIVE = 256;
    public static final int FLAG_INTERFACE = 512;
    public static final int FLAG_INTERFACE_ABSTRACT = 1024;
    /**
     * Shares 1024 with FLAG_INTERFACE_ABSTRACT, so isAbstract and isInterfaceAbstract always
     * agree.
     */
    public static final int FLAG_ABSTRACT = 1024;
    public static final int FLAG_STRICT = 2048;
    public final int flags;
    public AccessFlags(final int flags) throws EncodingException {
        // Example: 0x11 (public and final) passes, while 0x9 sets bit 3 and throws before
        // assignment.
        if ((flags & MASK_UNUSED) != 0) {
            throw new EncodingException("Some unused flags are non-zero");
        }
        this.flags = flags;
    }
    public boolean isPublic() { return (flags & FLAG_PUBLIC) != 0;}
    public boolean isPrivate() { return (flags & FLAG_PRIVATE) != 0;}
    public boolean isProtected() { return (flags & FLAG_PROTECTED) != 0;}
    public boolean isFinal() { return (flags & FLAG_FINAL) != 0;}
    public boolean isSynchronized() { return (flags & FLAG_SYNCHRONIZED) != 0;}
    public boolean isVolatile() { return (flags & FLAG_VOLATILE) != 0;}
    public boolean isNative() { return (flags & FLAG_NATIVE) != 0;}
    public boolean isInterface() { return (flags & FLAG_INTERFACE) != 0;}
    public boolean isInterfaceAbstract() { return (flags & FLAG_INTERFACE_ABSTRACT) != 0;}
    public boolean isStrict() { return (flags & FLAG_STRICT) != 0;}
    public boolean isVarargs() { return (flags & FLAG_VARARGS) != 0;}
    public boolean isAbstract() { return (flags & FLAG_ABSTRACT) != 0;}
}
