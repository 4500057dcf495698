package se.welroria.swish.commerce.classes;

import java.util.Map;

// Parsed view of a payment request response.
//
// Extracts the fields used by the UI to render the payment-request dialog.
public final class PaymentRequestData
{
    // Result code.
    String result;
    // The payment-request id.
    String paymentRequestId;
    // The target alias.
    String payeeAlias;
    // The payee's name.
    String payeeName;
    // The payee's business name.
    String payeeBusinessName;
    // The requested payment amount.
    String amount;
    // The currency.
    String currency;
    // The payment message.
    String message;
    // The commerce type (ecom/mcom).
    String commerceType;
    // The paymentID (may be null).
    String paymentId;
    // The paymentReference (may be null).
    String paymentReference;
    // The token (required for mcom).
    String token;
    // The callback URL.
    String callbackUrl;
    // The "acceptpr" field.
    String acceptPr;
    // The execPr flag from the server.
    boolean execPr;
    // Whether the PR is valid (set after successful parse).
    boolean valid;
    // Expiration time (ms) read from the server.
    long expirationMillis;
    // The getTime value, or the local system time when absent.
    long getTimeMillis;
    // The PR creation date (from the server).
    String creationDate;
    // Error code (-1 = no error) set when the PR is invalid/expired.
    public int errorCode;
    // Human-readable error message.
    public String errorMessage;

    // Core constructor: copies each value from the Map, performs typed-from-string
    // conversions for expirationMillis + getTimeMillis, optionally parses acceptPr +
    // execPr, and validates required fields.
    public PaymentRequestData(final Map values)
    {
        // Initialize defaults: valid=false; errorCode=-1 (no error).
        valid = false;
        // -1 means no error. Any later code (12 or 14) makes valid false.
        errorCode = -1;

        // A null map sets code 14 and leaves every field null with valid false.
        if (values == null)
        {
            errorCode = 14;
            errorMessage = "Data response id null";
        }
        else
        {
            // Copy each known field from the Map to a local String.
            paymentRequestId = (String)values.get("paymentRequestID");
            payeeAlias = (String)values.get("payeeAlias");
            payeeName = (String)values.get("payeeName");
            amount = (String)values.get("amount");
            paymentId = (String)values.get("paymentID");
            payeeBusinessName = (String)values.get("payeeBusinessName");
            // Kept as raw strings here; they are parsed to longs below.
            String rawExpirationTime = (String)values.get("expirationTime");
            String rawGetTime = (String)values.get("getTime");
            currency = (String)values.get("currency");
            message = (String)values.get("message");
            result = (String)values.get("result");
            commerceType = (String)values.get("commerceType");
            paymentReference = (String)values.get("paymentReference");
            creationDate = (String)values.get("paymentRequestCreationDate");
            token = (String)values.get("m_token");
            callbackUrl = (String)values.get("callback_url");

            // acceptPr + execPr optional parsing.
            {
                Object obj;

                obj = values.get("acceptpr");
                if (obj == null)
                {
                    acceptPr = null;
                }
                else
                {
                    // A non-String value fails the cast and leaves acceptPr null.
                    try
                    {
                        acceptPr = (String)obj;
                    }
                    catch (Exception ex)
                    {
                        acceptPr = null;
                    }
                }

                obj = values.get("execpr");
                if (obj == null)
                {
                    execPr = false;
                }
                else
                {
                    try
                    {
                        // Only the text true, in any case, sets execPr. A non-String value leaves
                        // it false.
                        execPr = ((String)obj).equalsIgnoreCase("true");
                    }
                    catch (Exception ex)
                    {
                        execPr = false;
                    }
                }
            }

            // expirationMillis = parse expirationTime (in seconds) * 1000.
            expirationMillis = 0;
            if (rawExpirationTime != null)
            {
                try
                {
                    // expirationTime is in seconds: 300 gives 300000 ms. An unparsable value
                    // leaves 0.
                    expirationMillis = Long.parseLong(rawExpirationTime) * 1000;
                }
                catch (Exception ex)
                {
                }
            }

            // getTimeMillis = parse getTime; if 0, use system time.
            getTimeMillis = 0;
            if (rawGetTime != null)
            {
                try
                {
                    // getTime is taken as milliseconds as is. An unparsable value or 0 falls back
                    // to the current time below.
                    getTimeMillis = Long.parseLong(rawGetTime);
                }
                catch (Exception ex)
                {
                }
            }
            if (getTimeMillis == 0)
                getTimeMillis = System.currentTimeMillis();

            // If (getTimeMillis + expirationMillis + 3600000) <= now -> expired (12).
            if ((getTimeMillis + expirationMillis + 3600000) <= System.currentTimeMillis())
            {
                // Example: getTime 1000000 and expirationTime 300 give 1000000 + 300000 + 3600000
                // = 4900000 ms. Reaching that time expires the request, so there is one extra hour
                // of grace.
                errorCode = 12;
                errorMessage = "Expired Payment Request";
            }

            // Required field check: paymentRequestId, currency, amount; and token for mcom.
            if ((paymentRequestId == null) || (currency == null) || (amount == null) || (commerceType.equalsIgnoreCase("mcom") && (token == null)))
            {
                // Checked after expiry, so a missing field replaces code 12 with 14. The token is
                // required only when commerceType is mcom, in any case.
                errorCode = 14;
                errorMessage = "Data field null";
            }

            // Derive `valid` from errorCode: if (errorCode < 0) valid=true, else valid=false.
            if (errorCode < 0)
            {
                valid = true;
            }
            else
            {
                valid = false;
            }

            // If execPr is set the request is not valid.
            if (execPr)
            {
                // execPr overrides everything: valid is false even when errorCode is -1, so
                // errorCode alone cannot tell it apart.
                valid = false;
            }
        }
    }

    // True if acceptPr is non-null AND has length > 5.
    public final boolean hasAcceptPr()
    {
        // The length must exceed 5: a 6-character value counts, a 5-character one does not.
        return (acceptPr != null) && (acceptPr.length() > 5);
    }
}
