package se.welroria.swish.utils.payee;

/**
 * Accepts a number only when its strict normalization is 9 to 15 characters, all of them digits;
 * anything else throws PREFIX_ERROR.
 */
public final class PhoneNumberValidator implements NumberValidator {

    private PhoneNumberFormatter formatter = new PhoneNumberFormatter();

    @Override
    public final void validate(String number) throws ValidationException {
        // Strict mode turns unrecognised prefixes into "", which fails the length check;
        // "+46701234567" becomes 11 digits and passes.
        String temp = formatter.normalize(number, true);
        if (temp.length() < 9 || temp.length() > 15) {
            throw ValidationException.of(ErrorCode.PREFIX_ERROR);
        }

        for (int i = 0; i < temp.length(); i++) {
            if (!Character.isDigit(temp.charAt(i))) {
                throw ValidationException.of(ErrorCode.PREFIX_ERROR);
            }
        }
    }

    @Override
    public final NumberType detectType(String number) {
        try {
            validate(number);
            return NumberType.Phone;
        } catch (ValidationException e) {
            return NumberType.None;
        }
    }
}
