package se.welroria.swish.ui;

import android.content.Intent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;

import se.welroria.swish.MobilePaymentsApp;
import se.welroria.swish.R;
import se.welroria.swish.model.Favorite;
import se.welroria.swish.dialog.Payment;
import se.welroria.swish.utils.SwipeManager;
import se.welroria.swish.widget.CloseSwipeAnimationListener;
import se.welroria.swish.widget.RemoveFavoriteAnimationListener;
import se.welroria.swish.widget.TransactionSwipeLayout;

/**
 * First swipe button: removes the payment's number from the favorites, or opens the add-favorite
 * screen when it is not one.
 */
final class FavoriteClickListener implements View.OnClickListener
{
	Payment payment;
	final TransactionsAdapter adapter;

	private FavoriteClickListener(TransactionsAdapter adapter)
	{
		this.adapter = adapter;
	}

	FavoriteClickListener(TransactionsAdapter adapter, byte unused)
	{
		this(adapter);
	}

	@Override
	public final void onClick(View view)
	{
		// Without a loaded favorites list the tap does nothing.
		if (this.adapter.activity.phoneNumbers != null)
		{
			if (adapter.activity.phoneNumbers.contains(this.payment.phone))
			{
				// Remove the favorites that have this number
				FavoritesList list = this.adapter.activity.phoneNumbers;
				String phone = this.payment.phone;
				for (int j = 0; j < list.entries.size(); j++)
				{
					// Stored numbers are compared with the phone formatted with false, not with
					// the raw phone.
					if (list.formatter.format(phone, false).equals(((Favorite) list.entries.get(j)).number))
					{
						list.remove(j);
					}
				}
				// After the removals the list is rebuilt from storage.
				this.adapter.activity.phoneNumbers = new FavoritesList(MobilePaymentsApp.getInstance().loadStoredFavorite());

				Button target = (Button)view;
				target.setText(this.adapter.activity.getResources().getString(R.string.new_favorite));

				// The button's third parent must be the row's swipe layout; changing the layout
				// nesting breaks this cast.
				TransactionSwipeLayout sl = (TransactionSwipeLayout)target.getParent().getParent().getParent();
				adapter.swipeManager.openItems.size();
				SwipeManager manager = adapter.swipeManager;
				int width = sl.slidingView.getDesiredWidth();

				sl.recyclerView.getLayoutManager().m = false;

				// Close the other open rows
				for (int i = 0; i < manager.holderCache.getHolders().size(); i++)
				{
					TransactionViewHolder vh = (TransactionViewHolder)manager.holderCache.getHolders().get(i);

					if (manager.isHolderOpen(vh))
					{
						TransactionSwipeLayout layout = vh.swipeLayout;
						int openWidth = layout.slidingView.getDesiredWidth();
						// Each open row slides right by its own panel width, for example from 0 to
						// 300 px.
						TranslateAnimation close = new TranslateAnimation(0, openWidth, 0, 0);
						close.setDuration(layout.animationDuration);
						close.setAnimationListener(new CloseSwipeAnimationListener(layout));
						layout.eventContent.startAnimation(close);
						layout.slidingView.startAnimation(close);
					}
				}

				// The tapped row slides out by its panel width, and its listener handles the row
				// once that ends.
				TranslateAnimation tran = new TranslateAnimation(0, width, 0, 0);
				tran.setDuration(sl.animationDuration);
				tran.setAnimationListener(new RemoveFavoriteAnimationListener(sl, manager));
				sl.eventContent.startAnimation(tran);
				sl.slidingView.startAnimation(tran);
			}
			else
			{
				Intent intent = new Intent(adapter.context.getApplicationContext(), AddFavoriteActivity.class);
				intent.putExtra("phone", this.adapter.activity.phoneFormatter.format(this.payment.phone));
				intent.putExtra("name", this.payment.name);
				intent.putExtra("Mode", "NewFavorite");
				// The new-task flag is needed because the start goes through the application
				// context.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				adapter.context.getApplicationContext().startActivity(intent);
			}
		}
	}
}
