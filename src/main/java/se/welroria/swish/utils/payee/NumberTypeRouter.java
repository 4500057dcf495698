package se.welroria.swish.utils.payee;

/**
 * Validator that chooses business or phone rules from the normalized number's first digits.
 */
public final class NumberTypeRouter implements NumberValidator {

    private final NumberValidator phoneValidator = new PhoneNumberValidator();
    private final NumberValidator businessValidator = new BusinessNumberValidator();

    private NumberFormatter businessFormatter = new BusinessNumberFormatter();
    private NumberFormatter phoneFormatter = new PhoneNumberFormatter();

    @Override
    public final void validate(String number) throws ValidationException {
        // Normalized input starting "123" goes to business rules, everything else to phone rules.
        NumberValidator validator = (businessFormatter.normalize(number, false).startsWith("123") ? businessValidator : phoneValidator);
        validator.validate(number);
    }

    @Override
    public final NumberType detectType(String number) {
        NumberType type = businessValidator.detectType(number);
        // Input not detected as business or charity is reported as Phone without any phone check.
        return type == NumberType.None ? NumberType.Phone : type;
    }

}
