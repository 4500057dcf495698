package se.welroria.swish.utils.payee;

/**
 * Contract for checking a payee number and classifying it by type.
 */
public interface NumberValidator {

    void validate(String input) throws ValidationException;

    NumberType detectType(String input);
}
