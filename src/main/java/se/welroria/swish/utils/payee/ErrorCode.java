package se.welroria.swish.utils.payee;

import se.welroria.swish.R;

public enum ErrorCode {
    /**
     * The mod10 check has failed, or the number is not numeric or outside the allowed ranges.
     */
    CHECKSUM_ERROR(9, R.string.incorrect_swish_number_descr),

    /**
     * The provided input is not of the correct length.
     */
    LENGTH_ERROR(10, R.string.incorrect_length_descr),

    /**
     * The number prefix is wrong, or the input is not a valid phone number.
     */
    PREFIX_ERROR(7, R.string.incorrect_prefix_descr);

    /**
     * Numeric code exposed to callers; it does not follow the declaration order.
     */
    public final int code;
    /**
     * String resource id of the user-facing description.
     */
    final int messageRes;

    ErrorCode(int code, int messageRes) {
        this.code = code;
        this.messageRes = messageRes;
    }

}
