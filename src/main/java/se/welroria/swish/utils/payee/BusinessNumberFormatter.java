/*
 * Turns business-style numbers into a canonical digit string and a spaced display form. normalize
 * strips separators, drops the plus from a leading "+12390" and prefixes "123" to input starting
 * with "90". format calls normalize, cuts the "123" back off ten-character results starting
 * "12390", then groups what remains.
 */
package se.welroria.swish.utils.payee;

public final class BusinessNumberFormatter extends NumberNormalizer implements NumberFormatter {

    @Override
    public final String format(String number) {
        String temp;
        String strippedNumber = normalize(number, false);
        // For example, "9012345" normalizes to "1239012345", which this branch shortens back to
        // "9012345".
        if (strippedNumber.startsWith("12390") && strippedNumber.length() == 10) {
            temp = strippedNumber.substring(3);
        } else {
            temp = strippedNumber;
        }

        StringBuilder sb = new StringBuilder();

        if (temp.length() <= 3) {
            sb.append(temp);
        } else if (temp.length() == 7 && temp.startsWith("90")) {
            sb.append(temp.substring(0, 2)).append(' ');
            sb.append(temp.substring(2, 6)).append(' ');
            sb.append(temp.substring(6, 7));
        } else {
            // Other input splits 3-3-2-rest, e.g. "1234567890" gives "123 456 78 90"; with seven
            // or eight characters everything after the sixth stays whole.
            sb.append(temp.substring(0, 3)).append(' ');
            if (temp.length() > 6) {
                sb.append(temp.substring(3, 6)).append(' ');
                if (temp.length() > 8) {
                    sb.append(temp.substring(6, 8)).append(' ');
                    sb.append(temp.substring(8, temp.length()));
                } else {
                    sb.append(temp.substring(6, temp.length()));
                }
            } else {
                sb.append(temp.substring(3, temp.length()));
            }
        }
        return sb.toString();
    }

    @Override
    public final String normalize(String number, boolean makeEmptyString) {
        if (number == null) {
            return null;
        } else {
            String temp = stripSeparators(number);

            if (temp.startsWith("+12390")) {
                temp = temp.substring(1);
            }

            if (temp.startsWith("90")) {
                temp = "123" + temp;
            }

            return temp;
        }
    }

}
