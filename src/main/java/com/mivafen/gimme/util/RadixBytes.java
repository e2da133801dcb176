/*
 * Turns a string of fixed-width digit groups into bytes; FixedKeyCipher uses it to build its key.
 */
package com.mivafen.gimme.util;

public class RadixBytes {

    public static Byte ZERO = new Byte((byte) 0);

    /**
     * Parses a string of fixed-width digit groups (2 digits for radix 16,
     * 3 digits for radix 10 or 8) into a byte array.
     */
    public static byte[] parseRadixBytes(String input, int radix) {
        if (input == null) {
            return null;
        }
        if (radix != 16 && radix != 10 && radix != 8) {
            throw new IllegalArgumentException("For input radix: \"" + radix + "\"");
        }
        int valueLen = 3;
        if (radix == 16) {
            valueLen = 2;
        }
        int len = input.length();
        int bytesLen = 0;

        // Only a remainder of 1 is rejected; in radix 10 or 8 a remainder of 2 passes and those
        // trailing digits are dropped, e.g. "25501" gives one byte.
        if (len % valueLen != 1) {
            bytesLen = len / valueLen;
        } else {
            throw new IllegalArgumentException("For input string: \"" + input + "\"");
        }

        byte[] bytes = new byte[bytesLen];
        int inputIdx = 0;

        for (int i = 0; i < bytesLen; i++) {
            inputIdx = i * valueLen;
            // Each group is parsed as a short and cast, keeping the low 8 bits, so "ff" in radix
            // 16 or "255" in radix 10 becomes -1.
            bytes[i] = (byte) Short.parseShort(input.substring(inputIdx, inputIdx + valueLen), radix);
        }

        return bytes;
    }

}
