/*
 * Checks the shape and checksum of a payment token before startPayment accepts it. The token is
 * read as URL-safe Base64 and must decode to exactly 24 bytes. The first sixteen bytes are XORed
 * with SIGNATURE_KEY and summed as four little-endian ints, wrapping in 32 bits. That sum must
 * equal bytes 20 to 23 read big-endian, and bytes 16 to 19 are not checked.
 */
package se.welroria.swish.commerce.classes;

import android.util.Base64;

import java.util.Arrays;

public final class TokenValidator {
  // XOR key applied to the 16-byte token payload
  static final byte[] SIGNATURE_KEY = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
  
  // Little-endian int at idx; 0 for arrays shorter than four bytes.
  private static int readIntLE(byte[] raw, int idx) {
    if (raw.length < 4)
      return 0;
    // Each byte is masked after shifting, so negative bytes do not sign-extend. Bytes 01 02 00 00
    // give 0x0201 = 513.
    return 0x0 | 0xFF & raw[0 + idx] << 0 | 0xFF00 & raw[1 + idx] << 8 | 0xFF0000 & raw[2 + idx] << 16 | 0xFF000000 & raw[3 + idx] << 24;
  }
  
  public static final boolean isValidToken(String token) {
    if (token == null)
      return false; 
    if (token.length() == 0)
      return false; 
    String t = token;
    // Maps the URL-safe alphabet back to the standard one that Base64.DEFAULT decodes.
    t = t.replace('_', '/');
    t = t.replace('-', '+');
    byte[] decoded = null;
    try {
      decoded = Base64.decode(t, Base64.DEFAULT);
    } catch (Exception exception) {}
    if (decoded == null)
      return false; 
    if (decoded.length != 24)
      return false; 
    byte[] main = Arrays.copyOfRange(decoded, 0, 16);
    byte[] checkBytes = Arrays.copyOfRange(decoded, 20, 24);
    // the checksum is stored big-endian, so reverse it before reading
    byte[] reversedCheck = (checkBytes == null) ? new byte[0] : checkBytes.clone();
    int j = 0;
    for (int k = reversedCheck.length - 1; k > j;) {
      byte b = reversedCheck[k];
      reversedCheck[k] = reversedCheck[j];
      reversedCheck[j++] = b;
      k--;
    } 
    int check = readIntLE(reversedCheck, 0);
    for (int i = 0; i < 16; i++)
      main[i] = (byte)((main[i] ^ SIGNATURE_KEY[i]) & 0xFF); 
    // Addition overflows as plain int arithmetic, so the sum wraps modulo 2^32 before it is
    // compared with check.
    int computed = readIntLE(main, 0) + readIntLE(main, 4) + readIntLE(main, 8) + readIntLE(main, 12);
    computed &= 0xFFFFFFFF;
    return (check == computed);
  }
}
