/*
 * RecyclerView adapter for the transaction list, showing one swipe row per loaded payment plus an
 * optional load-more footer. It also listens to its own SwipeManager: each swipe state change
 * realigns a row's content and button panel. When a row opens, it also sets the favorite button
 * from the activity's favorites list. setLoadState records the next page and direction that the
 * footer's LoadMoreClickListener requests, and clear empties the list and the swipe state
 * together.
 */
package se.welroria.swish.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import se.welroria.swish.R;
import se.welroria.swish.dialog.Direction;
import se.welroria.swish.dialog.PaymentRequest;
import se.welroria.swish.utils.SwipeCallback;
import se.welroria.swish.utils.SwipeManager;
import se.welroria.swish.widget.SwipeListener;
import se.welroria.swish.widget.TransactionSwipeLayout;

public final class TransactionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SwipeCallback, SwipeListener
{
	final TransactionsActivity activity;
	private final String tag = "TransactionsAdapter";
	Context context;
	// Paging state; 'items' holds the transactions loaded so far
	List items;
	/**
	 * The direction and page last passed to setLoadState; LoadMoreClickListener sends both with
	 * its request.
	 */
	Direction filter;
	int page;
	/**
	 * Whether getItemCount adds the footer row.
	 */
	private boolean showFooter;
	final SwipeManager swipeManager;

	TransactionsAdapter(TransactionsActivity activity, Context context)
	{
		this.activity = activity;
		this.context = context;
		this.items = new ArrayList<>();
		// Initialize the swipe manager to keep track of opened list items
		this.swipeManager = new SwipeManager(true);
		this.swipeManager.setListener(this);
	}

	/**
	 * Applies the open or closed look to one row. The content is first shifted left by the panel
	 * width: for example, leftMargin 16, a panel of 240 and screenWidth 1080 give left -224 and
	 * right 840. The closed branch puts it back at 16 and 1080.
	 */
	private void updateSwipeLayout(TransactionViewHolder holder, boolean show)
	{
		// Move the main content aside by the width of the button panel
		holder.swipeLayout.eventContent.setLeft(holder.swipeLayout.leftMargin - holder.swipeLayout.slidingView.getDesiredWidth());
		holder.swipeLayout.eventContent.setRight(holder.swipeLayout.screenWidth - holder.swipeLayout.slidingView.getDesiredWidth());

		if (show)
		{
			TransactionSwipeLayout swipe = holder.swipeLayout;
			int width = swipe.slidingView.getDesiredWidth();
			swipe.slidingView.slideTo(width, true);

			// The favorite button is only set up when it is visible in the panel.
			if (holder.swipeLayout.slidingView.firstVisible)
			{
				// Change the text on the add/remove favorite button to match the status for this payment
				String phone = holder.payment.phone;

				if (activity.phoneNumbers != null)
				{
					// Already a favorite: the button offers removal and stays enabled.
					if (activity.phoneNumbers.containsAlias(phone))
					{
						holder.swipeLayout.firstButton.setText(activity.getResources().getString(R.string.delete_favorite));
						holder.swipeLayout.firstButton.setEnabled(true);
						holder.swipeLayout.firstButton.setTextColor(activity.getResources().getColor(R.color.txtWhite));
					}
					else
					{
						holder.swipeLayout.firstButton.setText(activity.getResources().getString(R.string.new_favorite));

						// Don't allow adding a new favorite if the maximum number of favorites is already reached
						if (activity.phoneNumbers.getCount() == 10)
						{
							holder.swipeLayout.firstButton.setEnabled(false);
							holder.swipeLayout.firstButton.setTextColor(activity.getResources().getColor(R.color.new_numpad_oval_grey));
						}
						else
						{
							holder.swipeLayout.firstButton.setEnabled(true);
							holder.swipeLayout.firstButton.setTextColor(activity.getResources().getColor(R.color.txtWhite));
						}
					}
				}
				else
				{
					holder.swipeLayout.firstButton.setEnabled(false);
					holder.swipeLayout.firstButton.setTextColor(activity.getResources().getColor(R.color.new_numpad_oval_grey));
				}
			}

			holder.swipeLayout.enableSwipe();
		}
		else
		{
			// Reset to the left and right positions
			holder.swipeLayout.eventContent.setLeft(holder.swipeLayout.leftMargin);
			holder.swipeLayout.eventContent.setRight(holder.swipeLayout.screenWidth);
			holder.swipeLayout.slidingView.slideTo(0, true);

			holder.swipeLayout.disableSwipe();
		}

		// Redraw the button panel
		holder.swipeLayout.slidingView.invalidate();

		// Move the visible buttons back to their laid-out positions
		if (holder.swipeLayout.slidingView.visibleCount == 3)
		{
			if (holder.swipeLayout.slidingView.firstButton.getX() != holder.swipeLayout.slidingView.firstButton.getLeft())
			{
				holder.swipeLayout.slidingView.firstButton.setX(holder.swipeLayout.slidingView.firstButton.getLeft());
			}

			if (holder.swipeLayout.slidingView.secondButton.getX() != holder.swipeLayout.slidingView.secondButton.getLeft())
			{
				holder.swipeLayout.slidingView.secondButton.setX(holder.swipeLayout.slidingView.secondButton.getLeft());
			}

			if (holder.swipeLayout.slidingView.thirdButton.getX() != holder.swipeLayout.slidingView.thirdButton.getLeft())
			{
				holder.swipeLayout.slidingView.thirdButton.setX(holder.swipeLayout.slidingView.thirdButton.getLeft());
			}
		}
		else if (holder.swipeLayout.slidingView.visibleCount == 1)
		{
			if (holder.swipeLayout.slidingView.secondButton.getX() != holder.swipeLayout.slidingView.secondButton.getLeft())
			{
				holder.swipeLayout.slidingView.secondButton.setX(holder.swipeLayout.slidingView.secondButton.getLeft());
			}
		}
		else if (holder.swipeLayout.slidingView.visibleCount == 2)
		{
			if (holder.swipeLayout.slidingView.firstButton.getX() != holder.swipeLayout.slidingView.firstButton.getLeft())
			{
				holder.swipeLayout.slidingView.firstButton.setX(holder.swipeLayout.slidingView.firstButton.getLeft());
			}

			if (holder.swipeLayout.slidingView.thirdButton.getX() != holder.swipeLayout.slidingView.thirdButton.getLeft())
			{
				holder.swipeLayout.slidingView.thirdButton.setX(holder.swipeLayout.slidingView.thirdButton.getLeft());
			}
		}
	}

	@Override
	public final void onSwipeProgress(float offset)
	{
		// Scrolling is enabled only past halfway: 0.8 enables it, while 0.3 and 0.5 disable it.
		boolean wasActive = offset > 0.5f;
		activity.recyclerView.getLayoutManager().scrollingEnabled = wasActive;

		return;
	}

	@Override
	public final void onSwipeSettled()
	{
  	}

	@Override
	public final int getItemCount()
	{
		// The footer adds one row only when items exist and showFooter is set: 30 items give 31,
		// and an empty list gives 0 even with the footer on.
		int size = items.size();

		// Have we hit the end of the list yet?
		if (items.size() > 0 && showFooter)
		{
			// Add footer to the adapter
			size++;
		}

		return size;
	}

	@Override
	public final int getItemViewType(int position)
	{
		// Positions inside items are payment rows (type 1); the one after them is the footer (type
		// 2).
		return (position < items.size()) ? 1 : 2;
    	}

	@Override
	public final long getItemId(int position)
	{
		// Used as unique id for the positions
		return position;
	}

	/**
	 * Type 1 rows are registered with the swipe manager, and the holder it returns is kept; the
	 * footer is inflated against the activity's list without being attached.
	 */
	@Override
    	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  	{
		TransactionViewHolder vh;

	        if (viewType == 1)
	        {
			// Create a new swipe table view
	            	View content = LayoutInflater.from(parent.getContext()).inflate(R.layout.swipe_payment_item, parent, false);

			vh = new TransactionViewHolder(this, content);
			vh = (TransactionViewHolder)this.swipeManager.register(vh, true);
        }
        else
        {
            	View view = LayoutInflater.from(this.context).inflate(R.layout.payment_more, this.activity.recyclerView, false);
		vh = new TransactionViewHolder(this, view, (byte) 0);
        }

        return vh;
    	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		TransactionViewHolder vh = (TransactionViewHolder)holder;

		// Payment rows are bound before the swipe manager. The open state it then reports for this
		// position decides the row's layout, so recycled holders do not keep another row's swipe
		// state.
		if (position < items.size())
		{
			PaymentRequest payment = (PaymentRequest)items.get(position);
			vh.bindPayment(payment);

			this.swipeManager.bind(vh, position);

			if (this.swipeManager.isPositionOpen(position))
			{
				this.updateSwipeLayout(vh, true);
			}
			else
			{
				this.updateSwipeLayout(vh, false);
			}
		}
		else
		{
			// The footer row gets a fresh load-more listener on every bind.
			vh.itemView.setOnClickListener(new LoadMoreClickListener(this));
		}
	}

	@Override
	public final void onSwipeStateChanged(RecyclerView.ViewHolder holder, boolean keepOpen)
	{
		// Update the swipe layout for this row
		this.updateSwipeLayout((TransactionViewHolder)holder, keepOpen);
	}

	// For enabling paging
	public final void setLoadState(boolean enableFooter, int pageNumber, Direction mode)
	{
		// Only a change from hidden to shown reaches notifyItemInserted, with the footer's position
		// (30 items gives 30); hiding sends nothing.
		boolean wasDisabled = !this.showFooter;

		this.showFooter = enableFooter;
		this.page = pageNumber;
		this.filter = mode;

		if (wasDisabled && this.showFooter)
		{
			int size = items.size();
			notifyItemInserted(size);
		}
	}

	public final void clear()
	{
		items.clear();
		// Resetting the swipe manager before the refresh keeps no positions open in the emptied
		// list.
		this.swipeManager.reset();
		notifyDataSetChanged();
	}
}
