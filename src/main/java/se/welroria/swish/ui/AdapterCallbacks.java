/*
 * Empty interface with no methods; FavoritesAdapter keeps one in its callbacks field.
 */
package se.welroria.swish.ui;

public interface AdapterCallbacks {
}
