package se.welroria.swish.utils.payee;

/**
 * Removes spaces, tabs, newlines, hyphens and parentheses before subclass normalization.
 */
public abstract class NumberNormalizer {

    protected static String stripSeparators(String input) {
        return input.replaceAll("[ \t\n]", "").replaceAll("[-()]*", "");
    }

}
