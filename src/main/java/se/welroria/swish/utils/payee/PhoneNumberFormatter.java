package se.welroria.swish.utils.payee;

/**
 * Converts phone input to an international digit string without the plus. format then renders it
 * as "+CC NN NNN" followed by pairs of digits.
 */
public final class PhoneNumberFormatter extends NumberNormalizer implements NumberFormatter {

    @Override
    public final String format(String number) {
        String formatted = normalize(number, false);
        if (formatted != null) {
            if (!formatted.startsWith("+")) {
                formatted = "+" + formatted;
            }
            // Shorter strings cannot fill the first three groups, so they are returned with just
            // the plus added.
            if (formatted.length() < 8) {
                return formatted;
            }

            StringBuilder sb = new StringBuilder();
            // For example, "0701234567" becomes "+46701234567" and starts as "+46 70 123".
            sb.append(formatted.substring(0, 3)).append(' ');
            sb.append(formatted.substring(3, 5)).append(' ');
            sb.append(formatted.substring(5, 8));
            int lastPos = 8;
            // Remaining digits go out in space-separated pairs, and an odd last digit joins the
            // previous pair: "+467012345678" gives "+46 70 123 45 678".
            while (lastPos < formatted.length()) {
                if (formatted.length() - lastPos == 1) {
                    sb.append(formatted.charAt(lastPos));
                    lastPos++;
                } else {
                    sb.append(' ');
                    sb.append(formatted.substring(lastPos, lastPos + 2));
                    lastPos += 2;
                }
            }
            return sb.toString();
        }
        return number;
    }

    @Override
    public final String normalize(String number, boolean makeEmptyString) {
        String temp = stripSeparators(number);
        // Input starting "+0" is returned unchanged, separators included.
        if (!temp.startsWith("+0")) {
            if (temp.startsWith("+")) {
                return temp.substring(1);
            } else if (temp.startsWith("000")) {
                // With makeEmptyString, unrecognised forms become "", e.g. "46701234567" with no
                // plus or leading zero.
                return makeEmptyString ? "" : temp;
            } else if (temp.startsWith("00")) {
                return temp.substring(2);
            } else if (temp.startsWith("0")) {
                // A single leading zero is treated as national, so "0701234567" becomes
                // "46701234567".
                return "46" + temp.substring(1);
            } else {
                return makeEmptyString ? "" : temp;
            }
        }
        return number;
    }
}
