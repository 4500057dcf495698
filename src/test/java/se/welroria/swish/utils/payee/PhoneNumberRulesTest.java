/*
 * Checks that PhoneNumberValidator.validate takes numbers written with +, 00 or 0 and a digit
 * count in range, and throws ValidationException with PREFIX_ERROR for every number it refuses. It
 * then checks the msisdn that PhoneNumberFormatter.normalize returns and the display string from
 * format.
 */
package se.welroria.swish.utils.payee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.junit.Test;

/** J4: the numbers that the activation screen takes, and how it turns them into the msisdn it sends. */
public class PhoneNumberRulesTest {
    private final PhoneNumberValidator validator = new PhoneNumberValidator();
    private final PhoneNumberFormatter formatter = new PhoneNumberFormatter();

    @Test
    public void aNumberStartsWithPlusDoubleZeroOrZeroAndHasNineToFifteenDigits() throws ValidationException {
        // +123456789 and +123456789012345 have nine and fifteen digits after the plus. The refused
        // list has one digit fewer and one more, so both ends of the range are pinned.
        for (final String ok : new String[] {"0701234567", "070 123 45 67", "070-123 45 67", "+46701234567",
                "0046701234567", "+123456789", "+123456789012345"})
            validator.validate(ok);
        // Every refusal is expected as the same PREFIX_ERROR, checked with assertSame: a missing
        // or doubled prefix, a letter, too few or too many digits, a lone plus and the empty
        // string.
        for (final String wrong : new String[] {"701234567", "+0701234567", "000701234567", "0701234", "+12345678",
                "+1234567890123456", "07012a4567", "+", ""}) {
            try {
                validator.validate(wrong);
                fail(wrong + " was taken");
            } catch (ValidationException e) {
                assertSame(ErrorCode.PREFIX_ERROR, e.error);
            }
        }
    }

    @Test
    public void normalizeGivesTheMsisdnAndFormatTheNumberShown() {
        assertEquals("46701234567", formatter.normalize("070 123 45 67", false));
        assertEquals("46701234567", formatter.normalize("0046701234567", false));
        // Brackets and dashes are dropped as well as spaces.
        assertEquals("46701234567", formatter.normalize("+46 (70) 123-45-67", false));
        // Without a known prefix: as typed for display, empty for validation.
        assertEquals("701234567", formatter.normalize("701 234 567", false));
        // The same input as above, but with true it gives the empty string instead of the digits
        // as typed.
        assertEquals("", formatter.normalize("701 234 567", true));
        assertEquals("", formatter.normalize("000701234567", true));

        assertEquals("+46 70 123 45 67", formatter.format("0701234567"));
        // With one digit more than a usual mobile number, the extra digit goes into the last
        // group: 45 678.
        assertEquals("+46 70 123 45 678", formatter.format("+467012345678"));
        // Too short to group, so it comes back as given.
        assertEquals("+4670", formatter.format("+4670"));
    }
}
