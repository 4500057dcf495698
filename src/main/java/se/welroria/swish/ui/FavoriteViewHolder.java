/*
 * Holds one favorite row: a name view, a formatted number view, a swipe layout, and three buttons
 * wired to delete, edit and pay listeners. The adapter repoints those listeners at the current
 * favorite on each bind. The holder implements ItemStateListener, so FavoritesTouchCallback can
 * highlight and enlarge the row while it is dragged. On narrow displays the constructor shrinks
 * the buttons and their text so all three fit.
 */
package se.welroria.swish.ui;

import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import se.welroria.swish.MobilePaymentsApp;
import se.welroria.swish.R;
import se.welroria.swish.dialog.KeyValue;
import se.welroria.swish.utils.payee.SwishNumberFormatter;
import se.welroria.swish.widget.TransactionSwipeLayout;

public final class FavoriteViewHolder extends RecyclerView.ViewHolder implements ItemStateListener {
    /**
     * Favorite last bound to this row by FavoritesAdapter.onBindViewHolder.
     */
    KeyValue selected;
    final FavoritesAdapter adapter;
    TextView nameView;
    TextView numberView;
    private Button firstButton;
    private Button secondButton;
    private Button thirdButton;
    /**
     * The three listeners are created once per holder and reused across recycling; only their
     * favorite field changes.
     */
    FavoriteDeleteListener deleteListener;
    FavoriteEditListener editListener;
    FavoritePayClickListener payListener;
    RelativeLayout eventContent;
    public TransactionSwipeLayout swipeLayout;
    SwishNumberFormatter formatter;

    public FavoriteViewHolder(FavoritesAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.nameView = ((TextView) itemView.findViewById(R.id.txtFavoriteName));
        this.numberView = ((TextView) itemView.findViewById(R.id.txtFavoriteNumber));
        this.firstButton = ((Button) itemView.findViewById(R.id.btnFirst));
        this.secondButton = ((Button) itemView.findViewById(R.id.btnSecond));
        this.thirdButton = ((Button) itemView.findViewById(R.id.btnThird));
        this.deleteListener = new FavoriteDeleteListener(adapter);
        this.editListener = new FavoriteEditListener(adapter);
        this.payListener = new FavoritePayClickListener(adapter);
        this.firstButton.setOnClickListener(this.deleteListener);
        this.secondButton.setOnClickListener(this.editListener);
        this.thirdButton.setOnClickListener(this.payListener);
        this.eventContent = ((RelativeLayout) itemView.findViewById(R.id.idEventContent));
        itemView.setOnLongClickListener(new FavoriteLongClickListener(this, adapter));
        this.swipeLayout = ((TransactionSwipeLayout) itemView.findViewById(R.id.loutCellMain));
        // Hands the swipe layout the adapter's list, which every row shares.
        this.swipeLayout.setRecyclerView(adapter.recyclerView);
        // One formatter per row; the adapter uses it to display the number.
        this.formatter = new SwishNumberFormatter();
        ViewGroup.LayoutParams btnParams;
        // When displayClass is below the app's threeButtonMinWidthDp, all three buttons get the small
        // width and 11sp text.
        if (adapter.displayClass < MobilePaymentsApp.getInstance().threeButtonMinWidthDp) {
            btnParams = this.firstButton.getLayoutParams();
            // Adding 0.5 before the int cast rounds the dimension to the nearest pixel, so 71.6
            // becomes 72 rather than 71.
            btnParams.width = ((int) (0.5D + adapter.context.getResources().getDimension(R.dimen.transaction_history_button_width_small)));
            this.firstButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0F);
            // Calling setLayoutParams makes the changed width take effect on the next layout.
            this.firstButton.setLayoutParams(btnParams);
            btnParams = this.secondButton.getLayoutParams();
            btnParams.width = ((int) (0.5D + adapter.context.getResources().getDimension(R.dimen.transaction_history_button_width_small)));
            this.secondButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0F);
            this.secondButton.setLayoutParams(btnParams);
            btnParams = this.thirdButton.getLayoutParams();
            btnParams.width = ((int) (0.5D + adapter.context.getResources().getDimension(R.dimen.transaction_history_button_width_small)));
            this.thirdButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0F);
            this.thirdButton.setLayoutParams(btnParams);
        }
    }

    /**
     * Called when a drag starts. The grey background and the 1.05 scale mark the lifted row.
     * setSwipeState with instantAnim true only resets the adapter's SwipeManager and leaves this
     * row's swipe layout as it is.
     */
    @Override
    public final void onItemSelected() {
        this.eventContent.setBackgroundResource(R.drawable.new_bottomline_element_grey);
        this.adapter.setSwipeState(this, false, true);
        this.eventContent.setScaleX(1.05F);
        this.eventContent.setScaleY(1.05F);
    }

    /**
     * Called when the drag ends; restores the normal background and the 1.0 scale.
     */
    @Override
    public final void onItemCleared() {
        this.eventContent.setBackgroundResource(R.drawable.new_bottomline_element_state);
        this.eventContent.setScaleX(1.0F);
        this.eventContent.setScaleY(1.0F);
    }
}
