/*
 * Click handler for a transaction row's favorite button, sharing state with the adapter's
 * activity. If the row's phone is already a favorite, it removes every matching entry, reloads the
 * list from storage, relabels the button and animates this row and every other open row closed.
 * Otherwise it opens the add-favorite screen with the formatted phone and the name. Nothing
 * happens while the activity has no favorites list.
 */
package se.welroria.swish.ui;

import android.content.Intent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;

import se.welroria.swish.MobilePaymentsApp;
import se.welroria.swish.R;
import se.welroria.swish.dialog.KeyValue;
import se.welroria.swish.dialog.PaymentRequest;
import se.welroria.swish.utils.SwipeManager;
import se.welroria.swish.widget.LayoutAnimationListener;
import se.welroria.swish.widget.SettleAnimationListener;
import se.welroria.swish.widget.TransactionSwipeLayout;

final class FavoriteClickListener implements View.OnClickListener
{
	/**
	 * Set by the row's view holder on each bind; onClick acts on this payment.
	 */
	PaymentRequest payment;
	final TransactionsAdapter adapter;

	private FavoriteClickListener(TransactionsAdapter adapter)
	{
		this.adapter = adapter;
	}

	/**
	 * The byte argument is not read; it only gives the holder a package-visible constructor.
	 */
	FavoriteClickListener(TransactionsAdapter adapter, byte unused)
	{
		this(adapter);
	}

	@Override
	public final void onClick(View view)
	{
		if (this.adapter.activity.phoneNumbers != null)
		{
			if (adapter.activity.phoneNumbers.containsAlias(this.payment.phone))
			{
				// Remove the favorites that have this number
				FavoritesList list = this.adapter.activity.phoneNumbers;
				String phone = this.payment.phone;
				for (int j = 0; j < list.favorites.size(); j++)
				{
					// Stored numbers are compared with the phone normalized with false, not with
					// the raw phone.
					if (list.phoneFormatter.normalize(phone, false).equals(((KeyValue) list.favorites.get(j)).value))
					{
						// The next entry moves into this index, so it is checked again.
						list.removeFavorite(j--);
					}
				}
				// Rebuilds the activity's list from stored favorites so later checks see the
				// removal.
				this.adapter.activity.phoneNumbers = new FavoritesList(MobilePaymentsApp.getInstance().loadStoredFavorite());

				Button target = (Button)view;
				target.setText(this.adapter.activity.getResources().getString(R.string.new_favorite));

				TransactionSwipeLayout sl = (TransactionSwipeLayout)target.getParent().getParent().getParent();
				adapter.swipeManager.openItems.size();
				SwipeManager manager = adapter.swipeManager;
				int width = sl.slidingView.getDesiredWidth();

				// Stops list scrolling while the rows animate.
				sl.recyclerView.getLayoutManager().scrollingEnabled = false;

				// Close the other open rows
				for (int i = 0; i < manager.holderCache.getHolders().size(); i++)
				{
					TransactionViewHolder vh = (TransactionViewHolder)manager.holderCache.getHolders().get(i);

					if (manager.isHolderOpen(vh))
					{
						TransactionSwipeLayout layout = vh.swipeLayout;
						int openWidth = layout.slidingView.getDesiredWidth();
						// Slides the row right by its panel width, from an x offset of 0 to
						// openWidth.
						TranslateAnimation close = new TranslateAnimation(0, openWidth, 0, 0);
						close.setDuration(layout.animationDuration);
						close.setAnimationListener(new LayoutAnimationListener(layout));
						layout.eventContent.startAnimation(close);
						layout.slidingView.startAnimation(close);
					}
				}

				TranslateAnimation tran = new TranslateAnimation(0, width, 0, 0);
				tran.setDuration(sl.animationDuration);
				// This row's listener also gets the swipe manager, unlike the
				// LayoutAnimationListener used on the other rows.
				tran.setAnimationListener(new SettleAnimationListener(sl, manager));
				sl.eventContent.startAnimation(tran);
				sl.slidingView.startAnimation(tran);
			}
			else
			{
				Intent intent = new Intent(adapter.context.getApplicationContext(), AddFavoriteActivity.class);
				intent.putExtra("phone", this.adapter.activity.phoneFormatter.format(this.payment.phone));
				intent.putExtra("name", this.payment.name);
				intent.putExtra("Mode", "NewFavorite");
				// Android needs FLAG_ACTIVITY_NEW_TASK when an activity is started from the
				// application context rather than from an activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				adapter.context.getApplicationContext().startActivity(intent);
			}
		}
	}
}
