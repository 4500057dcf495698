package se.welroria.swish.ui;

/**
 * Adds nothing to HelpSection; it only provides a distinct public type.
 */
public final class ActivityPlaceholder extends HelpSection
{
}
