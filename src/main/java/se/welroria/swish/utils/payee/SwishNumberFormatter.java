package se.welroria.swish.utils.payee;

import java.util.HashMap;
import java.util.Map;

/**
 * Formatter that picks the business or phone formatter for each call, keyed by the type
 * NumberTypeRouter detects. Every format or normalize call first runs that full detection,
 * including business validation.
 */
public final class SwishNumberFormatter implements NumberFormatter {

    private final NumberValidator validator;
    private final Map formatters;

    public SwishNumberFormatter() {
        NumberFormatter businessFormatter = new BusinessNumberFormatter();
        NumberFormatter phoneFormatter = new PhoneNumberFormatter();

        this.validator = new NumberTypeRouter();
        this.formatters = new HashMap();
        // The map holds a formatter for every NumberType, so the lookups in format and normalize
        // never return null.
        this.formatters.put(NumberType.None, businessFormatter);
        this.formatters.put(NumberType.Phone, phoneFormatter);
        this.formatters.put(NumberType.SwishBusiness, businessFormatter);
        this.formatters.put(NumberType.SwishCharity, businessFormatter);
    }

    @Override
    public final String format(String number) {
        // The router reports Phone for anything not validated as business or charity, so
        // "1237000000" is formatted as a phone number.
        return ((NumberFormatter) formatters.get(validator.detectType(number))).format(number);
    }

    @Override
    public final String normalize(String number, boolean makeEmptyString) {
        return ((NumberFormatter) formatters.get(validator.detectType(number))).normalize(number, makeEmptyString);
    }
}
