package se.welroria.swish.utils.payee;

/**
 * Shared contract for display and canonical forms of payee numbers.
 */
public interface NumberFormatter {

    String format(String input);

    String normalize(String input, boolean makeEmptyString);

}
