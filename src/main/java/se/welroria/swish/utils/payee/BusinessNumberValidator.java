package se.welroria.swish.utils.payee;

/**
 * Checks that a string is a business-style number by normalizing it with BusinessNumberFormatter
 * and parsing it to a long. It then applies prefix, length, Luhn and range checks in that order,
 * throwing a shared ValidationException for the first that fails. detectType reuses validate, then
 * classifies the normalized text by its leading digits.
 */
public final class BusinessNumberValidator implements NumberValidator {

    private BusinessNumberFormatter formatter = new BusinessNumberFormatter();

    /**
     * Industry standard mod10 + double-add-double
     *
     * @return check digit for the number
     */
    private static int luhnCheckDigit(long number) {
        int checkDigit = 0;

        // Walks digits from the right, doubling the first and every other one and folding results
        // above 9 by subtracting 9; for 12 the sum is 4+1=5, so the check digit is 5.
        for (boolean doubleIt = true; number > 0L; doubleIt = !doubleIt) {
            long digit = number % 10L;

            checkDigit = (int) (checkDigit + (doubleIt ? (2L * digit > 9L ? 2L * digit - 9L : 2L * digit) : digit));
            number /= 10L;
        }

        return checkDigit % 10 == 0 ? 0 : 10 - checkDigit % 10;
    }

    @Override
    public final void validate(String number) throws ValidationException {
        String temp = formatter.normalize(number, true);

        long lNumber;
        try {
            // Null, empty or non-numeric text makes parseLong throw, so all of these surface as
            // CHECKSUM_ERROR through the catch below.
            lNumber = Long.parseLong(temp);
            if (lNumber < 0L) {
                throw ValidationException.of(ErrorCode.CHECKSUM_ERROR);
            }
        } catch (Exception e) {
            throw ValidationException.of(ErrorCode.CHECKSUM_ERROR);
        }

        if (lNumber < 0L) {
            throw new IllegalArgumentException("Parameter should not be negative");
        } else {
            long iNumbers;
            for (iNumbers = lNumber; iNumbers >= 1000L; iNumbers /= 10L) {
                // keep only the three leading digits
            }

            // Numbers with fewer than three digits never reach 123, so they fail here too.
            if (iNumbers != 123L) {
                throw ValidationException.of(ErrorCode.PREFIX_ERROR);
            }

            if (lNumber < 1000000000L || lNumber >= 10000000000L) {
                throw ValidationException.of(ErrorCode.LENGTH_ERROR);
            }

            // The last digit must equal the Luhn digit of the digits before it.
            if (((int) (lNumber % 10L)) != luhnCheckDigit(lNumber / 10)) {
                throw ValidationException.of(ErrorCode.CHECKSUM_ERROR);
            }

            // Only 1230000000–1236999999 and 1239000000–1239099999 pass; 1237000000 clears prefix
            // and length but fails here.
            boolean isOutOfRange = (lNumber < 1230000000L || lNumber > 1236999999L) && (lNumber < 1239000000L || lNumber > 1239099999L);
            if (isOutOfRange) {
                throw ValidationException.of(ErrorCode.CHECKSUM_ERROR);
            }
        }
    }

    @Override
    public final NumberType detectType(String number) {
        try {
            this.validate(number);
        } catch (ValidationException e) {
            return NumberType.None;
        }

        String temp = formatter.normalize(number, false);
        if (temp.startsWith("12390")) {
            return NumberType.SwishCharity;
        } else if (temp.startsWith("123") && temp.charAt(3) >= '0' && temp.charAt(3) <= '6') {
            return NumberType.SwishBusiness;
        } else {
            return NumberType.None;
        }
    }

}
