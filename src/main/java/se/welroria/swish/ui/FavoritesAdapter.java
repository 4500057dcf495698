/*
 * Feeds the favorites RecyclerView with one row per KeyValue in items, plus a trailing footer row.
 * Each favorite row's holder is registered with a SwipeManager that has this adapter as its
 * listener. Through the SwipeCallback and SwipeListener methods, the adapter shows or hides a
 * row's sliding button panel in setSwipeState and switches list scrolling as a swipe progresses.
 * items and the FavoritesList store are kept at matching indexes by the row listeners and the
 * touch callback, which edit both.
 */
package se.welroria.swish.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import se.welroria.swish.R;
import se.welroria.swish.dialog.KeyValue;
import se.welroria.swish.utils.SwipeCallback;
import se.welroria.swish.utils.SwipeManager;
import se.welroria.swish.widget.ControlledFlingRecyclerView;
import se.welroria.swish.widget.SwipeListener;

public final class FavoritesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, SwipeCallback, SwipeListener {
    final String logTag = "FavoritesAdapter";
    final SwipeManager selectionHelper;
    List items;
    FavoritesList favorites;
    final Context context;
    ControlledFlingRecyclerView recyclerView;
    private AdapterCallbacks callbacks;
    /**
     * Display size class, compared with MobilePaymentsApp's threeButtonMinWidthDp when rows are
     * built.
     */
    int displayClass;

    public FavoritesAdapter(Context context, List list, FavoritesList favoritesList, ControlledFlingRecyclerView controlledFlingRecyclerView, int displayClass) {
        this.items = list;
        this.favorites = favoritesList;
        this.context = context;
        this.recyclerView = controlledFlingRecyclerView;
        this.displayClass = displayClass;
        // The SwipeManager is created with false and reports to this adapter.
        this.selectionHelper = new SwipeManager(false);
        this.selectionHelper.setListener(this);
    }

    /**
     * A null items list gives 0 rows and an empty list gives 1, the footer alone; 3 favorites give
     * 4, with the footer last.
     */
    public final int getItemCount() {
        return this.items == null ? 0 : this.items.size() == 0 ? 1 : 1 + this.items.size();
    }

    public final int getItemViewType(int paramInt) {
        // The position just past the last favorite is the footer, type 1: with 3 favorites that is
        // position 3. All other positions use the default type.
        return paramInt == this.items.size() ? 1 : super.getItemViewType(paramInt);
    }

    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup paramViewGroup, int paramInt) {
        View localView;
        // Type 1 inflates the footer layout. Any other type builds a favorite row, registers its
        // holder with the SwipeManager and returns what register gives back.
        if (paramInt == 1) {
             localView = LayoutInflater.from(paramViewGroup.getContext()).inflate(R.layout.footer, paramViewGroup, false);
            return new FooterViewHolder(this, localView);
        } else {
            localView = LayoutInflater.from(paramViewGroup.getContext()).inflate(R.layout.favorites_row, paramViewGroup, false);
            localView.setOnClickListener(this);
            FavoriteViewHolder favoriteViewHolder = new FavoriteViewHolder(this, localView);
            return this.selectionHelper.register(favoriteViewHolder, false);
        }
    }

    @Override
    public final void onSwipeProgress(float offset) {
        // Scrolling stays on only while the swipe offset is above 0.5: an offset of 0.3 turns it
        // off and 0.7 turns it on.
        this.recyclerView.getLayoutManager().scrollingEnabled = offset > 0.5f;
    }

    @Override
    public final void onSwipeSettled() {
    }

    public final void onBindViewHolder(RecyclerView.ViewHolder paramBJ, int paramInt) {
        // The footer has no data to bind.
        if (!(paramBJ instanceof FooterViewHolder)) {
            FavoriteViewHolder favoriteViewHolder = (FavoriteViewHolder) paramBJ;
            KeyValue keyValue = (KeyValue) this.items.get(paramInt);
            favoriteViewHolder.selected = keyValue;
            favoriteViewHolder.nameView.setText(keyValue.key);
            favoriteViewHolder.numberView.setText(favoriteViewHolder.formatter.format(keyValue.value));
            // Holders are recycled, so each listener must be repointed at the favorite now shown;
            // otherwise a tap would act on an earlier row.
            favoriteViewHolder.deleteListener.favorite = keyValue;
            favoriteViewHolder.editListener.favorite = keyValue;
            favoriteViewHolder.payListener.favorite = keyValue;
            // A recycled view may still show another row's state, so after the position is bound
            // to the SwipeManager the panel is set open or closed to match isPositionOpen for this
            // position.
            this.selectionHelper.bind(paramBJ, paramInt);
            if (this.selectionHelper.isPositionOpen(paramInt))
                setSwipeState(favoriteViewHolder, true, false);
            else
                setSwipeState(favoriteViewHolder, false, false);
        }
    }

    @Override
    public final void onSwipeStateChanged(RecyclerView.ViewHolder paramBJ, boolean paramBoolean) {
        FavoriteViewHolder favoriteViewHolder = (FavoriteViewHolder) paramBJ;
        setSwipeState(favoriteViewHolder, paramBoolean, false);
    }

    public final void onReset() {
    }

    public final void onClick(View view) {
        if (callbacks != null)
            view.getTag();
    }

    /**
     * With instantAnim true, only the SwipeManager is reset and the row's views are left alone.
     * Otherwise showNow slides the content left by the panel's desired width and opens the panel,
     * or puts both back. For example, leftMargin 16, screenWidth 400 and width 240 give content
     * edges of -224 and 160.
     */
    public final void setSwipeState(FavoriteViewHolder viewHolder, boolean showNow, boolean instantAnim) {
        if (instantAnim)
            this.selectionHelper.reset();
        else {
            if (showNow) {
                viewHolder.swipeLayout.eventContent.setLeft(viewHolder.swipeLayout.leftMargin - viewHolder.swipeLayout.slidingView.getDesiredWidth());
                viewHolder.swipeLayout.eventContent.setRight(viewHolder.swipeLayout.screenWidth - viewHolder.swipeLayout.slidingView.getDesiredWidth());
                viewHolder.swipeLayout.slidingView.slideTo(viewHolder.swipeLayout.slidingView.getDesiredWidth(), true);
                viewHolder.swipeLayout.buttonBoxShadow.setX(viewHolder.swipeLayout.screenWidth - viewHolder.swipeLayout.slidingView.getDesiredWidth());
                viewHolder.swipeLayout.enableSwipe();
            } else {
                viewHolder.swipeLayout.eventContent.setLeft(viewHolder.swipeLayout.leftMargin);
                viewHolder.swipeLayout.eventContent.setRight(viewHolder.swipeLayout.screenWidth);
                viewHolder.swipeLayout.slidingView.slideTo(0, true);
                viewHolder.swipeLayout.disableSwipe();
            }
            // Each button's X is set back to its layout left, so leftover translation from a slide
            // does not shift it out of place.
            viewHolder.swipeLayout.slidingView.invalidate();
            if (viewHolder.swipeLayout.slidingView.firstButton.getX() != (float) viewHolder.swipeLayout.slidingView.firstButton.getLeft())
                viewHolder.swipeLayout.slidingView.firstButton.setX((float) viewHolder.swipeLayout.slidingView.firstButton.getLeft());
            if (viewHolder.swipeLayout.slidingView.secondButton.getX() != (float) viewHolder.swipeLayout.slidingView.secondButton.getLeft())
                viewHolder.swipeLayout.slidingView.secondButton.setX((float) viewHolder.swipeLayout.slidingView.secondButton.getLeft());
            if (viewHolder.swipeLayout.slidingView.thirdButton.getX() != (float) viewHolder.swipeLayout.slidingView.thirdButton.getLeft())
                viewHolder.swipeLayout.slidingView.thirdButton.setX((float) viewHolder.swipeLayout.slidingView.thirdButton.getLeft());
        }
    }
}
