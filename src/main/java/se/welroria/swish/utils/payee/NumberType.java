package se.welroria.swish.utils.payee;

/**
 * Payee kinds that detectType returns; None means no match.
 */
public enum NumberType {
    None,
    Phone,
    SwishBusiness,
    SwishCharity
}
