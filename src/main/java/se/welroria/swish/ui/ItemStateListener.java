/*
 * Drag start and end callbacks that FavoritesTouchCallback invokes on row holders.
 */
package se.welroria.swish.ui;

public interface ItemStateListener {
    void onItemSelected();

    void onItemCleared();
}
