package se.welroria.swish.ui;

/**
 * Adds nothing to ItemListResponse; it only provides a distinct public type.
 */
public final class TransactionResponse extends ItemListResponse
{
}
