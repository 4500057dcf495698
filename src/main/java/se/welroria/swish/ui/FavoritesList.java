/*
 * Holds the user's favorites as KeyValue entries, with the nickname as key and the alias as value;
 * they are loaded from stored JSON and written back after each change. Mutating methods set the
 * static modified flag. save rebuilds the JSON text only while that flag is set and hands it to
 * MobilePaymentsApp.saveFavoriteState. Because modified is static, a change made through one
 * instance makes the next save on any instance write.
 */
package se.welroria.swish.ui;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.welroria.swish.ActivationState;
import se.welroria.swish.MobilePaymentsApp;
import se.welroria.swish.dialog.KeyValue;
import se.welroria.swish.utils.payee.SwishNumberFormatter;

public final class FavoritesList {
    /**
     * Shared by all instances; only save clears it.
     */
    static Boolean modified = false;
    final int maxFavorites;
    final String groupTitle;
    List favorites;
    /**
     * originalJson keeps the text as loaded; each save replaces currentJson.
     */
    String originalJson;
    String currentJson;
    SwishNumberFormatter phoneFormatter;

    public FavoritesList(String[] storedFavorites) {
        this.maxFavorites = 10;
        this.groupTitle = "Favorites";
        this.favorites = new ArrayList();
        // Only the first array element is read. It must be a JSON object with a "favorites" array
        // of objects, each holding "nickname" and "alias".
        this.originalJson = storedFavorites[0];
        try {
            JSONArray favoritesJson = new JSONObject(storedFavorites[0]).getJSONArray("favorites");
            for (int i = 0; i < favoritesJson.length(); i++) {
                JSONObject favoriteJson = favoritesJson.getJSONObject(i);
                KeyValue favorite = new KeyValue();
                favorite.key = favoriteJson.getString("nickname");
                favorite.value = favoriteJson.getString("alias");
                this.favorites.add(favorite);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.currentJson = this.originalJson;
        this.phoneFormatter = new SwishNumberFormatter();
    }

    /**
     * Static and does not save: a drag may swap many times, and FavoritesTouchCallback.clearView
     * saves once at the end.
     */
    public static void swapFavorites(FavoritesList list, int from, int to) {
        if (list.favorites == null)
            throw new NullPointerException();
        int size = list.favorites.size();
        if ((from < 0) || (from >= size) || (to < 0) || (to >= size)) {
            throw new IndexOutOfBoundsException();
        } else if (from != to) {
            List favorites = list.favorites;
            // set returns the old value, so this swaps in one line: from 0 and to 2 on [A, B, C]
            // gives [C, B, A].
            favorites.set(to, favorites.set(from, favorites.get(to)));
            modified = true;
        }
    }

    public final int getCount() {
        return this.favorites.size();
    }

    public final KeyValue getFavorite(int index) {
        return (KeyValue) this.favorites.get(index);
    }

    public final void updateFavorite(String alias, String nickname, String slot) {
        // A non-numeric slot throws NumberFormatException from parseInt; a slot outside 0 to 10 is
        // ignored.
        int i = Integer.parseInt(slot);
        if (i <= 10 && i >= 0) {
            KeyValue kv = new KeyValue(nickname, alias);
            this.favorites.set(i, kv);
            modified = true;
            save();
        }
    }

    /**
     * Appends an entry and saves at once. Nothing is added once the list holds maxFavorites.
     */
    public final void addFavorite(String alias, String nickname) {
        if (this.favorites.size() < this.maxFavorites) {
            this.favorites.add(new KeyValue(nickname, alias));
            modified = true;
            save();
        }
    }

    public final boolean containsAlias(String alias) {
        boolean bool = false;
        for (int i = 0; i < this.favorites.size(); i++) {
            // Only the argument is normalized; stored values are compared as they are.
            if (this.phoneFormatter.normalize(alias, false).equals(((KeyValue) this.favorites.get(i)).value)) {
                bool = true;
                break;
            }
        }
        return bool;
    }

    public final void removeFavorite(int index) {
        this.favorites.remove(index);
        modified = true;
        save();
    }

    public final boolean isEmpty() {
        return this.favorites.size() == 0;
    }

    public final void save() {
        String str;
        // Two entries give {"favorites":[{"alias":"x", "nickname":"a"}, {"alias":"y",
        // "nickname":"b"}  ]} inside surrounding spaces, and an empty list gives {"favorites":[
        // ]}. The alias is written after normalizing, and the nickname is escaped by
        // JSONObject.quote.
        if (modified) {
            str = " {\"favorites\":[";
            for (int i = 0; i < this.favorites.size(); i++) {
                str = str + "{\"alias\":\"" + this.phoneFormatter.normalize(((KeyValue) this.favorites.get(i)).value, false) + "\", \"nickname\":" + JSONObject.quote(((KeyValue) this.favorites.get(i)).key);
                // The last entry gets no trailing comma, which keeps the array valid.
                if (i == 0 + (-1 + this.favorites.size()))
                    str = str + "} ";
                else
                    str = str + "}, ";
            }
            str = str + " ]} ";
            MobilePaymentsApp.getInstance().saveFavoriteState(str, ActivationState.NEED_TO_UPDATE);
            // Clearing the flag makes a repeated save do nothing until the next change.
            modified = false;
            this.currentJson = str;
        }
    }
}
