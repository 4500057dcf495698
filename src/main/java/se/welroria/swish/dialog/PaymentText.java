/*
 * Two static string helpers with no state; format builds on normalize.
 */
package se.welroria.swish.dialog;

/**
 * Cleans text taken from the server or from a parcel. Both methods accept null and never return
 * null.
 */
public final class PaymentText {

  private PaymentText() {
  }

  /**
   * Null becomes "" and surrounding whitespace is trimmed.
   */
  public static String normalize(String text) {
    return text == null ? "" : text.trim();
  }

  /**
   * Like normalize, and every run of whitespace inside, line breaks included, becomes one space.
   */
  public static String format(String text) {
    // Example: "  a\n  b  " is trimmed to "a\n  b" and then becomes "a b".
    return normalize(text).replaceAll("\\s+", " ");
  }
}
