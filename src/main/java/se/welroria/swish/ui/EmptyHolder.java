/*
 * Empty class with no fields or methods.
 */
package se.welroria.swish.ui;

public class EmptyHolder {
}
