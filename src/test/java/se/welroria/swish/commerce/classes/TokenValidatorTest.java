/*
 * Builds 24-byte tokens with a checksum, encodes them as URL-safe Base64 and checks which ones
 * TokenValidator.isValidToken accepts. A token passes only with exactly 24 bytes and a matching
 * big-endian sum; changed payloads, a reversed sum, wrong lengths, non-Base64 text, the empty
 * string and null are all refused.
 */
package se.welroria.swish.commerce.classes;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Base64;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TokenValidatorTest {
    // 16 bytes, 4 free ones, then the sum of the first 16 read as four little-endian ints, stored big-endian.
    static byte[] token(final byte[] payload) {
        // copyOf pads with zeros to 24 bytes, so bytes 16 to 23 start at zero before the sum is
        // written.
        final byte[] b = Arrays.copyOf(payload, 24);
        final ByteBuffer le = ByteBuffer.wrap(b, 0, 16).order(ByteOrder.LITTLE_ENDIAN);
        // Each getInt advances le by four bytes through 0 to 15, and int addition wraps silently;
        // the plain wrap at offset 20 writes big-endian. For sixteen 0xFB bytes each int is
        // 0xFBFBFBFB and four of them sum to 0x3EFEFEFEC, kept as 0xEFEFEFEC.
        ByteBuffer.wrap(b, 20, 4).putInt(le.getInt() + le.getInt() + le.getInt() + le.getInt());
        return b;
    }

    // Base64 with "-" and "_" for "+" and "/", as in a link.
    static String text(final byte[] b) {
        return Base64.getUrlEncoder().encodeToString(b);
    }

    @Test
    public void acceptsOnlyTwentyFourBytesWithTheirChecksum() {
        final byte[] payload = new byte[16];
        // The 0xFB fill makes the encoding contain both "-" and "_", which the next assert checks,
        // so the validator must read the URL alphabet.
        Arrays.fill(payload, (byte) 0xFB);
        final byte[] good = token(payload);
        final String link = text(good);
        assertTrue(link, link.contains("-") && link.contains("_"));
        assertTrue(TokenValidator.isValidToken(link));
        // The sum wraps around; the four bytes before it are free.
        good[17] = 42;
        assertTrue(TokenValidator.isValidToken(text(good)));

        final byte[] changed = good.clone();
        // Flipping one payload bit changes one of the summed ints, so the stored sum no longer
        // matches.
        changed[3] ^= 1;
        assertFalse(TokenValidator.isValidToken(text(changed)));
        final byte[] littleEndianSum = good.clone();
        for (int i = 0; i < 4; i++)
            littleEndianSum[20 + i] = good[23 - i];
        assertFalse(TokenValidator.isValidToken(text(littleEndianSum)));
        // 21 bytes is too short even though the payload and part of the sum are intact.
        assertFalse(TokenValidator.isValidToken(text(Arrays.copyOf(good, 21))));
        // 27 bytes with the correct sum in place still fails on length alone.
        assertFalse(TokenValidator.isValidToken(text(Arrays.copyOf(token(payload), 27))));
        assertFalse(TokenValidator.isValidToken("not a token at all, not even Base64!"));
        assertFalse(TokenValidator.isValidToken(""));
        assertFalse(TokenValidator.isValidToken(null));
    }
}
