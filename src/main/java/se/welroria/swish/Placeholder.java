/*
 * Declares an empty final class with no members or behavior.
 */
package se.welroria.swish;

public final class Placeholder
{
}
