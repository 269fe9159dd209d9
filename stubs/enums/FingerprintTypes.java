// Stand-in: the ACRCloud SDK's fingerprint type (the SDK isn't served) and its code sent to the engine and server.
package enums;

public enum FingerprintTypes {
    DEFAULT;

    public static int toCode(FingerprintTypes type) {
        return type == null ? 0 : type.ordinal();
    }
}
