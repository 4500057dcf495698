/*
 * Checks, through NumberTypeRouter.validate, which payee numbers pass and which ErrorCode each
 * refused one carries, then checks the NumberType that detectType gives and the strings that
 * SwishNumberFormatter.normalize and format return. The valid and fault helpers turn validate's
 * ValidationException into either a test failure or a returned code, so each assertion compares
 * plain values. JUnit 4 makes a new test object for each test method, so the shared router field
 * carries no state from one test to the next.
 */
package se.welroria.swish.utils.payee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * J9: the payee rules of the payment form (NumberTypeRouter, SwishNumberFormatter): which business
 * and charity numbers pass, which error each refused number reports, the kind each number is taken
 * for, and the form a number is sent and shown in.
 */
public class PayeeRulesTest {
    private final NumberTypeRouter router = new NumberTypeRouter();

    @Test
    public void validateRoutesEachNumberToItsRulesAndNamesEachFault() {
        // Each entry must pass validate. The list mixes phone, business and charity numbers, with
        // and without spaces, and includes the seven-digit 9012345 and its spaced form.
        for (final String good : new String[] {"0701234567", "1231234566", "123 123 45 66", "1239012345", "9012345", "90 1234 5"})
            valid(good);
        // Numbers not starting 123 (or 90) go to the phone rules (PhoneNumberRulesTest has them).
        assertEquals(ErrorCode.PREFIX_ERROR, fault("1241234567"));
        // Business and charity numbers: ten digits, the Luhn check digit, the number ranges.
        assertEquals(ErrorCode.LENGTH_ERROR, fault("123123456"));
        // Nine and eleven digits both give LENGTH_ERROR, so the ten-digit rule is held on both
        // sides.
        assertEquals(ErrorCode.LENGTH_ERROR, fault("12312345666"));
        // 1231234567 differs from the valid 1231234566 only in its last digit, so only the check
        // digit is tested here.
        assertEquals(ErrorCode.CHECKSUM_ERROR, fault("1231234567"));
        // These two are also expected to report CHECKSUM_ERROR, and any other ErrorCode fails the
        // test.
        assertEquals(ErrorCode.CHECKSUM_ERROR, fault("1237000003"));
        assertEquals(ErrorCode.CHECKSUM_ERROR, fault("1239100009"));
        // Six digits, one short of the seven-digit 9012345 that passes above.
        assertEquals(ErrorCode.LENGTH_ERROR, fault("901234"));
    }

    @Test
    public void numbersAreTypedSentAndShownInTheirKindsForm() {
        assertEquals(NumberType.Phone, router.detectType("0701234567"));
        assertEquals(NumberType.SwishBusiness, router.detectType("1231234566"));
        assertEquals(NumberType.SwishCharity, router.detectType("9012345"));
        // A number that fails the business check is treated (and shown) as a phone number.
        assertEquals(NumberType.Phone, router.detectType("1231234567"));

        final SwishNumberFormatter formatter = new SwishNumberFormatter();
        // With false, a spaced 0-prefixed phone number becomes 46 followed by the digits after the
        // 0.
        assertEquals("46701234567", formatter.normalize("070 123 45 67", false));
        // The spaced seven-digit charity form comes back as ten digits with 123 in front.
        assertEquals("1239012345", formatter.normalize("90 1234 5", false));
        assertEquals("1231234566", formatter.normalize("123 123 45 66", false));
        assertEquals("+46 70 123 45 67", formatter.format("0701234567"));
        // format turns the ten-digit charity number back into the spaced 90 form that normalize
        // took in.
        assertEquals("90 1234 5", formatter.format("1239012345"));
        assertEquals("123 123 45 66", formatter.format("1231234566"));
    }

    private void valid(final String number) {
        try {
            router.validate(number);
        } catch (ValidationException e) {
            // Fails with the number and its ErrorCode, so the report names the entry in the loop
            // that was refused.
            fail(number + ": " + e.error);
        }
    }

    private ErrorCode fault(final String number) {
        try {
            router.validate(number);
        } catch (ValidationException e) {
            return e.error;
        }
        // Reached only when validate did not throw. fail throws AssertionError, so the null below
        // is never returned; Java needs the statement so that every path returns.
        fail(number + " passed");
        return null;
    }
}
