package app.util;

import java.io.UnsupportedEncodingException;

/**
 * Byte-level Base64 codec using the standard alphabet, '=' padding and optional CRLF line breaks
 * every 76 characters.
 */
public class Base64Codec {
    public static final int LINE_LENGTH = 76;
    public static final int DECODE_TABLE_SIZE = 255;
    public static final byte[] LINE_SEPARATOR = "\r\n".getBytes();
    /**
     * Maps a character code to its 6-bit value, or -1 for a code outside the alphabet. Valid
     * indexes run from 0 to 254.
     */
    public static byte[] DECODE_TABLE = new byte[Base64Codec.DECODE_TABLE_SIZE];
    /**
     * ENCODE_TABLE_SIZE is a compile-time constant, so using it above its declaration still gives
     * 64.
     */
    public static byte[] ENCODE_TABLE = new byte[Base64Codec.ENCODE_TABLE_SIZE];
    public static final int BITS_PER_BYTE = 8;
    /**
     * As an int, -128 has only bit 7 set within the low byte. ANDing a byte with it tests that
     * byte's sign bit.
     */
    public static final int SIGN_BIT = -128;
    public static final int BITS_PER_GROUP = Base64Codec.BITS_PER_BYTE * 3;
    public static final int ENCODE_TABLE_SIZE = 64;
    public static final int GROUP_SIZE = 4;
    public static final int NIBBLE_SIZE = 16;
    public static final byte PAD_BYTE = (byte) '=';

    // /////////////////////////////////////////////////////////////////////////////////////////
    // Static Initializer
    // /////////////////////////////////////////////////////////////////////////////////////////

    static {
        // Every slot starts at -1, so only the letters, digits, '+' and '/' set below count as
        // alphabet characters.
        for (int i = 0; i < Base64Codec.DECODE_TABLE_SIZE; i++) {
            Base64Codec.DECODE_TABLE[i] = -1;
        }

        for (int i = 'Z'; i >= 'A'; i--) {
            Base64Codec.DECODE_TABLE[i] = (byte) (i - 'A');
        }

        for (int i = 'z'; i >= 'a'; i--) {
            Base64Codec.DECODE_TABLE[i] = (byte) (i - 'a' + 26);
        }

        for (int i = '9'; i >= '0'; i--) {
            Base64Codec.DECODE_TABLE[i] = (byte) (i - '0' + 52);
        }

        Base64Codec.DECODE_TABLE['+'] = (byte) 62;
        Base64Codec.DECODE_TABLE['/'] = (byte) 63;

        for (int i = 0; i <= 25; i++) {
            Base64Codec.ENCODE_TABLE[i] = (byte) ('A' + i);
        }

        int i = 0;

        for (int j = 26; i <= 25; j++) {
            Base64Codec.ENCODE_TABLE[j] = (byte) ('a' + i);
            i++;
        }

        i = 0;

        for (int j = 52; i <= 9; j++) {
            Base64Codec.ENCODE_TABLE[j] = (byte) ('0' + i);
            i++;
        }

        Base64Codec.ENCODE_TABLE[62] = (byte) '+';
        Base64Codec.ENCODE_TABLE[63] = (byte) '/';
    }


    //////////////////////////////////////////////////////////////////////////////////////////
    // The standard Base64 alphabet
    //
    // | Value | Encoding | Value | Encoding | Value | Encoding | Value | Encoding |
    // |-------|----------|-------|----------|-------|----------|-------|----------|
    // |  0    | A        | 16    | Q        | 32    | g        | 48    | w        |
    // |  1    | B        | 17    | R        | 33    | h        | 49    | x        |
    // |  2    | C        | 18    | S        | 34    | i        | 50    | y        |
    // |  3    | D        | 19    | T        | 35    | j        | 51    | z        |
    // |  4    | E        | 20    | U        | 36    | k        | 52    | 0        |
    // |  5    | F        | 21    | V        | 37    | l        | 53    | 1        |
    // |  6    | G        | 22    | W        | 38    | m        | 54    | 2        |
    // |  7    | H        | 23    | X        | 39    | n        | 55    | 3        |
    // |  8    | I        | 24    | Y        | 40    | o        | 56    | 4        |
    // |  9    | J        | 25    | Z        | 41    | p        | 57    | 5        |
    // | 10    | K        | 26    | a        | 42    | q        | 58    | 6        |
    // | 11    | L        | 27    | b        | 43    | r        | 59    | 7        |
    // | 12    | M        | 28    | c        | 44    | s        | 60    | 8        |
    // | 13    | N        | 29    | d        | 45    | t        | 61    | 9        |
    // | 14    | O        | 30    | e        | 46    | u        | 62    | +        |
    // | 15    | P        | 31    | f        | 47    | v        | 63    | /        |
    //
    //////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Returns whether or not the octet is in the base64 alphabet or is the padding character.
     *
     * @param octet
     *            The value to test
     *
     * @return true if the value is defined in the the base64 alphabet, false otherwise.
     */
    public static boolean isBase64Char(byte octet) {
        if (octet == Base64Codec.PAD_BYTE) {
            return true;
        }

        // Bytes 0x80 to 0xFF are negative in Java. The octet >= 0 test rejects them before they
        // can index the table.
        return octet >= 0 && Base64Codec.DECODE_TABLE[octet] != -1;
    }

    /**
     * Will return an array where all non-base64 characters have been removed.
     *
     * @param data
     *            The data to remove non-base64 bytes from
     * @return A copied array where no non-base64 characters exist
     */
    public static byte[] stripNonBase64(byte[] data) {
        // Keeps '=' as well as alphabet characters, so padding survives. Line breaks and other
        // bytes are dropped.
        byte[] stripped;
        stripped = new byte[data.length];
        int index = 0;

        for (int i = 0; i < data.length; i++) {
            if (Base64Codec.isBase64Char(data[i])) {
                stripped[index++] = data[i];
            }
        }

        byte[] b = new byte[index];

        System.arraycopy(stripped, 0, b, 0, index);
        stripped = b;

        return stripped;
    }

    // ///////////////////////////////////////////////////////////////////////////////
    // String Encoders
    // ///////////////////////////////////////////////////////////////////////////////

    /**
     * Base64 encode a byte array.
     *
     * @param in
     *            An array of bytes to base64 encode.
     *
     * @return A buffer of bytes containing the base64 encoding for the input.
     */
    public static byte[] encode(byte[] in) {
        return Base64Codec.encodeBytes(in, false);
    }

    /**
     * Base64 encode a byte array breaking the lines at 76 characters and adding a new line separator
     *
     * @param in
     *            An array of bytes to base64 encode.
     *
     * @return A buffer of bytes containing the base64 encoding for the input.
     */
    public static byte[] encodeChunked(byte[] in) {
        return Base64Codec.encodeBytes(in, true);
    }

    /**
     * Decodes a byte[] of base64 char data, skipping bytes outside the base64 alphabet
     *
     * @param data
     *            The byte to decode
     *
     * @return The bytes that were decoded
     */
    public static byte[] decodeBase64(byte[] data) {
        // Stripping first lets wrapped output from encodeChunked decode, because CR and LF are
        // discarded.
        data = Base64Codec.stripNonBase64(data);

        // empty check
        if (data.length == 0) {
            return new byte[0];
        }
        
        // compute number of complete 4 byte groups
        int charCount = data.length / 4;

        // strip the = padding
        int bytesToTrim = data.length;

        // Drops every trailing '='. Input made only of padding returns an empty array.
        while (data[bytesToTrim - 1] == Base64Codec.PAD_BYTE) {
            bytesToTrim--;

            if (bytesToTrim == 0) {
                return new byte[0];
            }
        }
        
        // Output size is the non-pad character count minus one per full group. For example, "QUJD"
        // gives 4-1=3 bytes, "QUI=" gives 3-1=2 and "QQ==" gives 2-1=1. Characters past the last
        // full group of four are ignored.
        byte[] decoded = new byte[bytesToTrim - charCount];

        /*
         * Decode into triplets
         *
         */

        byte byte0;
        byte byte1;
        byte byte2;
        byte byte3;
        byte sextet0;
        byte sextet1;
        byte sextet2;
        byte sextet3;
        int decode_index = 0;
        int encode_index = 0;

        for (;decode_index < charCount; decode_index++) {
            encode_index = decode_index * 4;
            byte0 = data[encode_index];
            byte1 = data[encode_index + 1];
            byte2 = data[encode_index + 2];
            byte3 = data[encode_index + 3];
            // A '=' looks up -1. The branches below only use sextets taken from real alphabet
            // characters.
            sextet0 = Base64Codec.DECODE_TABLE[byte0];
            sextet1 = Base64Codec.DECODE_TABLE[byte1];
            sextet2 = Base64Codec.DECODE_TABLE[byte2];
            sextet3 = Base64Codec.DECODE_TABLE[byte3];

            // Potential Trailing Bytes
            if (byte2 == '=' || byte3 == '=') {

                // First Pad Char?
                if (byte2 == '=') {
                    // The byte cast keeps the low 8 bits, so the top bits of sextet0 shifted past
                    // bit 7 are dropped.
                    decoded[decode_index * 3] = (byte) ((sextet0 << 2) | (sextet1 >> 4));

                // Second Pad Char?
                } else if (byte3 == '=') {
                    decoded[decode_index * 3] = (byte) ((sextet0 << 2) | (sextet1 >> 4));
                    decoded[(decode_index * 3) + 1] = (byte) (((sextet1 & 15) << 4) | ((sextet2 >> 2) & 15));
                }

            } else {
                decoded[decode_index * 3] = (byte) ((sextet0 << 2) | (sextet1 >> 4));
                decoded[(decode_index * 3) + 1] = (byte) (((sextet1 & 15) << 4) | ((sextet2 >> 2) & 15));
                // After the byte cast, only the low two bits of sextet2 remain above sextet3.
                decoded[(decode_index * 3) + 2] = (byte) ((sextet2 << 6) | sextet3);
            }
        }

        return decoded;
    }

    /**
     * Will return an array where all white space bytes have been removed [whitespace = \t\r\n space]
     *
     * @param data
     *            The data to strip
     *
     * @return A copied array where whitespace has been stripped out
     */
    public static byte[] removeWhitespace(byte[] data) {
        byte[] groomed;
        groomed = new byte[data.length];
        int bytes = 0;

        for (int i = 0; i < data.length; i++) {
            byte octet = data[i];

            if (!((octet == '\t') ||
                (octet == '\n') ||
                (octet == '\r') ||
                (octet == ' '))) {
                groomed[bytes++] = data[i];
            }
        }

        byte[] b = new byte[bytes];

        System.arraycopy(groomed, 0, b, 0, bytes);
        groomed = b;

        return groomed;
    }

    public static byte[] encodeNoWrap(byte[] in) {
        return Base64Codec.encodeBytes(in, false);
    }

    /**
     * Determines if an arrays contents are all base64 characters
     *
     * @param data
     *            The data to test
     *
     * @return true if all array elements exist in the base64 alphabet
     */
    public static boolean isBase64(byte[] data) {
        // Whitespace is ignored, so an empty or all-whitespace array counts as Base64.
        data = Base64Codec.removeWhitespace(data);
        int length = data.length;

        if (length == 0) {
            return true;
        }

        for (int i = 0; i < length; i++) {
            if (!Base64Codec.isBase64Char(data[i])) {
                return false;
            }
        }

        return true;
    }

    /**
     * Base64 decode a byte array.
     *
     * @param in
     *            An array of bytes to base64 decode.
     *
     * @return A byte buffer which contains the decoded form of the input array.
     */
    public static byte[] decode(byte[] in) {
        return Base64Codec.decodeBase64(in);
    }

    /**
     * Encodes the binary data into the base64 alphabet, padding the last group with '='
     * and optionally breaking the output into lines of 76 characters.
     *
     * @param binary
     *            The binary encoded octets
     * @param breakLines
     *            whether line separators are inserted
     *
     * @return The base64 alphabet encoded array of octets
     */
    public static byte[] encodeBytes(byte[] binary, boolean breakLines) {
        // Turn to bits
        int bitCount = binary.length * Base64Codec.BITS_PER_BYTE;

        // partialTriplet is 0, 8 or 16 leftover bits. For example, 5 bytes = 40 bits gives 1 full
        // group with 16 bits left over.
        int partialTriplet = bitCount % Base64Codec.BITS_PER_GROUP;
        int groupCount = bitCount / Base64Codec.BITS_PER_GROUP;

        // Trailing stragglers get extra group
        int octetsNeeded;

        if (partialTriplet != 0) {
            // A partial group still takes a full 4 characters with padding. For example, 5 bytes
            // need 2 groups, which is 8 characters.
            octetsNeeded = (groupCount + 1) * Base64Codec.GROUP_SIZE;
        } else {
            octetsNeeded = (groupCount * Base64Codec.GROUP_SIZE);
        }

        // account for line ending separators if wrapping in lines
        int nlCount = 0;

        if (breakLines) {
            if (Base64Codec.LINE_SEPARATOR.length == 0) {
                // no need to wrap it's all on one line
            } else {
                // Counts one separator per started line, including the last one. For example, 100
                // bytes gives 136 characters, which is 2 lines, for 140 bytes in total.
                nlCount = (int) Math.ceil((float) octetsNeeded / (float) Base64Codec.LINE_LENGTH);
            }

            octetsNeeded += nlCount * Base64Codec.LINE_SEPARATOR.length;
        }

        byte[] encoded = new byte[octetsNeeded];
        int encodeIndex = 0;
        int groupIndex;
        byte byte0;
        byte byte1;
        byte byte2;
        int sizeLimit = Base64Codec.LINE_LENGTH;
        int lineCount = 0;

        for (groupIndex = 0; groupIndex < groupCount; groupIndex++) {
            int dataIndex = groupIndex * 3;
            byte0 = binary[dataIndex];
            byte1 = binary[dataIndex + 1];
            byte2 = binary[dataIndex + 2];

            // low nibble of byte1 and low two bits of byte0
            int rest = byte1 & 0xf;
            // Low two bits of byte0. They become the top of the second sextet.
            int val = byte0 & 3;

            // accounting for the signbit
            byte tmp2 = (byte) (byte0 >> 2);

            // A shift on a negative byte copies the sign bit into the top bits. XOR with 192, 240
            // or 252 clears those copied bits, so each value lies in 0..63.
            byte tmp0 = (byte0 & Base64Codec.SIGN_BIT) != 0 ? (byte) (tmp2 ^ 192) : tmp2;
            byte tmp1 = (byte1 & Base64Codec.SIGN_BIT) != 0 ? (byte) ((byte1 >> 4) ^ 240) : (byte) (byte1 >> 4);

            byte tmp3 = (byte2 & Base64Codec.SIGN_BIT) != 0 ? (byte) ((byte2 >> 6) ^ 252) : (byte) (byte2 >> 6);

            // convert the bits into their base64 char representation
            byte base64Char0 = Base64Codec.ENCODE_TABLE[tmp0];
            // Top nibble of byte1 joined with the two low bits of byte0.
            byte base64Char1 = Base64Codec.ENCODE_TABLE[tmp1 | (val << 4)];
            byte base64Char2 = Base64Codec.ENCODE_TABLE[(rest << 2) | tmp3];

            // The low six bits of byte2 form the fourth character.
            byte base64Char3 = Base64Codec.ENCODE_TABLE[byte2 & 63];

            encoded[encodeIndex++] = base64Char0;
            encoded[encodeIndex++] = base64Char1;
            encoded[encodeIndex++] = base64Char2;
            encoded[encodeIndex++] = base64Char3;

            // 76 is a multiple of 4, so encodeIndex lands exactly on sizeLimit. The next limit
            // skips the separator. For example, after the first line it is 2 + 2*76 = 154.
            if (breakLines && (encodeIndex == sizeLimit)) {
                System.arraycopy(Base64Codec.LINE_SEPARATOR, 0, encoded, encodeIndex, Base64Codec.LINE_SEPARATOR.length);
                lineCount++;
                sizeLimit = lineCount * Base64Codec.LINE_SEPARATOR.length + (lineCount + 1) * Base64Codec.LINE_LENGTH;
                encodeIndex += Base64Codec.LINE_SEPARATOR.length;
            }
        }

        // Now indexes the first input byte that is not part of a full group.
        groupIndex *= 3;

        // There are several possible cases at the end, depending upon how many partial octets remain
        // Each will encode the bytes into a different character sequence and pad accordingly
        switch (partialTriplet) {
            // Only one byte left
            case Base64Codec.BITS_PER_BYTE: {
                byte0 = binary[groupIndex];

                int rest = byte0 & 3;
                byte tmp2 = (byte) (byte0 >> 2);

                byte tmp0 = (byte0 & Base64Codec.SIGN_BIT) != 0 ? (byte) (tmp2 ^ 192) : tmp2;

                // convert the bits into their base64 char representation
                byte base64Char0 = Base64Codec.ENCODE_TABLE[tmp0];
                // The two low bits of byte0 fill the top of the second sextet, and its lower bits
                // are zero.
                byte base64Char1 = Base64Codec.ENCODE_TABLE[(rest << 4)];

                encoded[encodeIndex++] = base64Char0;
                encoded[encodeIndex++] = base64Char1;
                encoded[encodeIndex++] = Base64Codec.PAD_BYTE;
                encoded[encodeIndex++] = Base64Codec.PAD_BYTE;

                break;
            }

            // Two bytes left
            case Base64Codec.BITS_PER_BYTE * 2: {
                byte0 = binary[groupIndex++];
                byte1 = binary[groupIndex++];

                // low nibble of byte1
                byte2 = (byte) (byte1 & 0xf);

                // low two bits of byte0
                int rest = byte0 & 3;

                // accounting for sign bit
                byte tmp2 = (byte) (byte0 >> 2);

                // The same sign correction as in the loop, so the table index stays in 0..63.
                byte tmp0 = (byte0 & Base64Codec.SIGN_BIT) != 0 ? (byte) (tmp2 ^ 192) : tmp2;
                byte tmp1 = (byte1 & Base64Codec.SIGN_BIT) != 0 ? (byte) ((byte1 >> 4) ^ 240) : (byte) (byte1 >> 4);

                byte base64Char0 = Base64Codec.ENCODE_TABLE[tmp0];
                byte base64Char1 = Base64Codec.ENCODE_TABLE[(rest << 4) | tmp1];
                // Here byte2 holds the low nibble of byte1, shifted to the top of the third
                // sextet.
                byte base64Char2 = Base64Codec.ENCODE_TABLE[(byte2 << 2)];

                encoded[encodeIndex++] = base64Char0;
                encoded[encodeIndex++] = base64Char1;
                encoded[encodeIndex++] = base64Char2;
                encoded[encodeIndex++] = Base64Codec.PAD_BYTE;

                break;
            }
        }

        // Ends the last line when the loop did not. A full final line already wrote its separator,
        // which makes lineCount equal nlCount.
        if (breakLines && (lineCount < nlCount)) {
            System.arraycopy(Base64Codec.LINE_SEPARATOR, 0, encoded, encoded.length - Base64Codec.LINE_SEPARATOR.length, Base64Codec.LINE_SEPARATOR.length);
        }

        return encoded;
    }

    /**
     * Returns Base64 of the uppercased digest of the source text followed by Base64 of the source.
     * decodeTagged drops the first 40 inner characters as that prefix.
     */
    public static String encodeTagged(String sourceBase64) throws UnsupportedEncodingException {
        final boolean lineBreak = false;
        byte[] sourceBytes = sourceBase64.getBytes("UTF-8");

        byte[] hashBase64 = Base64Codec.encodeBytes(sourceBytes, lineBreak);
        String taggedB64 = DigestUtils.digest(sourceBase64,"UTF-8").toUpperCase() + new String(hashBase64);

        byte[] tagged = Base64Codec.encodeBytes(taggedB64.getBytes("UTF-8"), lineBreak);

        return new String(tagged);
    }


    // helper functions

    /**
     * Decodes a base64 string, ignoring whitespace.
     *
     * @param s base64 string to be decoded
     * @return the bytes represented by the string, or null if the string is not valid base64
     */

    public static byte[] decodeBase64(String s) {
        if (s == null) {
            return null;
        }

        char[] b64 = s.toCharArray();

        int len = removeWhitespaceInPlace(b64);

        // Once whitespace is removed, the length must be a multiple of 4; otherwise the result is
        // null.
        if ((len % 4) != 0) {
            return null;
        }

        int octetCount = len / 4;

        // Empty or all-whitespace input gives an empty array, not null.
        if (octetCount == 0) return new byte[0];

        // Sized for full groups. A padded last group is copied into a shorter array below.
        byte[] padded = new byte[octetCount * 3];

        int octetsDecoded = 0, missingOctets = 0;
        int b64position = 0;

        // Every group but the last must be four alphabet characters. '=' is only accepted in the
        // final group.
        for (; octetsDecoded < octetCount - 1; octetsDecoded++) {
            char c0 = b64[b64position++];
            char c1 = b64[b64position++];
            char c2 = b64[b64position++];
            char c3 = b64[b64position++];

            // The char overload rejects '=', unlike the byte overload, so padding here returns
            // null.
            if (!(isBase64Char(c0) && isBase64Char(c1) && isBase64Char(c2) && isBase64Char(c3))) {
                return null;
            }

            byte b0 = DECODE_TABLE[c0];
            byte b1 = DECODE_TABLE[c1];
            byte b2 = DECODE_TABLE[c2];
            byte b3 = DECODE_TABLE[c3];

            padded[octetsDecoded * 3] = (byte) ((b0 << 2) | (b1 >> 4));
            padded[octetsDecoded * 3 + 1] = (byte) (((b1 & 0xf) << 4) | ((b2 >> 2) & 0xf));
            padded[octetsDecoded * 3 + 2] = (byte) (b3 | (b2 << 6));

        }

        char c0 = b64[b64position++];
        char c1 = b64[b64position++];

        byte b0;
        byte b1;
        byte b2 = 0;

        // We at least need valid character data at first and second position, always

        if (isBase64Char(c0) && isBase64Char(c1)) {
            b0 = DECODE_TABLE[c0];
            b1 = DECODE_TABLE[c1];

            char c2 = b64[b64position++];
            char c3 = b64[b64position++];

            if (isBase64Char(c2) && isBase64Char(c3)) {
                b2 = DECODE_TABLE[c2];
                byte b3 = DECODE_TABLE[c3];

                padded[octetsDecoded * 3] = (byte) ((b0 << 2) | (b1 >> 4));
                padded[octetsDecoded * 3 + 1] = (byte) (((b1 & 0xf) << 4) | ((b2 >> 2) & 0xf));
                padded[octetsDecoded * 3 + 2] = (byte) (b3 | (b2 << 6));

                return padded;
            } else if (isPadding(c2) && isPadding(c3)) {
                // With two pads only 8 bits are encoded, so the unused low 4 bits of the second
                // sextet must be zero. For example, "QQ==" decodes to one byte, while "QR=="
                // returns null.
                if ((b1 & 0xf) != 0) { // last 4 bits must be 0
                    return null;
                }
                missingOctets = 2;
            } else if (isBase64Char(c2) && isPadding(c3)) {
                b2 = DECODE_TABLE[c2];
                // With one pad only 16 bits are encoded, so the low 2 bits of the third sextet
                // must be zero.
                if ((b2 & 3) != 0) { // last 2 bits must be 0
                    return null;
                }
                missingOctets = 1;
            } else {
                return null;
            }
        } else return null;

        // Two pads leave 3n+1 bytes and one pad leaves 3n+2, where n is the number of full groups
        // before the last.
        if (missingOctets == 2) {
            byte[] result = new byte[octetsDecoded * 3 + 1];
            System.arraycopy(padded, 0, result, 0, octetsDecoded * 3);
            result[octetsDecoded * 3] = (byte) ((b0 << 2) | (b1 >> 4));

            return result;
        } else {
            byte[] result = new byte[octetsDecoded * 3 + 2];
            System.arraycopy(padded, 0, result, 0, octetsDecoded * 3);
            result[octetsDecoded * 3] = (byte) ((b0 << 2) | (b1 >> 4));
            result[octetsDecoded * 3 + 1] = (byte) (((b1 & 0xf) << 4) | ((b2 >> 2) & 0xf));

            return result;
        }
    }

    /**
     * Does not accept '='. The length check keeps char codes above the table size from indexing
     * out of range.
     */
    public static boolean isBase64Char(char c) {
        return c < DECODE_TABLE.length && DECODE_TABLE[c] != -1;
    }

    public static boolean isWhitespace(char c) {
        return switch (c) {
            case '\t', '\n', '\r', ' ' -> true;
            default -> false;
        };
    }

    public static boolean isPadding(char c) {
        return c == '=';
    }

    /**
     * Compacts the array in place and returns the new length. Characters past that length are
     * leftovers and must be ignored. Null gives 0.
     */
    public static int removeWhitespaceInPlace(char[] c) {
        if (c == null)
            return 0;

        int length = c.length;

        int src = 0, dst = 0;
        while (src < length) {
            if (!isWhitespace(c[src]))
                c[dst++] = c[src];
            src++;
        }

        return dst;
    }

    public static String decodeTagged(String input) throws UnsupportedEncodingException {
        // Input under 40 characters returns an empty string without decoding.
        if (input.length() < 40) return "";

        try {
            byte[] bytes = Base64Codec.decodeBase64(input.getBytes("UTF-8"));
            // new String(byte[]) uses the platform default charset, while encodeTagged encodes
            // with UTF-8.
            String msg = new String(bytes);
            String hashRemoved = msg.substring(40, msg.length());
            byte[] unencoded = Base64Codec.decodeBase64(hashRemoved.getBytes("UTF-8"));

            return new String(unencoded);
        } catch (IndexOutOfBoundsException e) {
            return "";
        }
    }
}
