/*
 * Row holder for the transactions list. The main constructor finds the row's views, wires its
 * three buttons to the favorite, search and pay listeners, and shrinks the buttons on narrow
 * screens. bindPayment then fills in the date, name, colored amount and swipe panel for one
 * payment and hands that payment to all three listeners. A second constructor builds the footer
 * row, which has none of these views.
 */
package se.welroria.swish.ui;

import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import se.welroria.swish.MobilePaymentsApp;
import se.welroria.swish.R;
import se.welroria.swish.dialog.PaymentRequest;
import se.welroria.swish.widget.TransactionSwipeLayout;

public final class TransactionViewHolder extends RecyclerView.ViewHolder
{
	/**
	 * The payment bound last; the adapter also reads it to set the favorite button label.
	 */
	PaymentRequest payment;
	final TransactionsAdapter adapter;
	private View eventColorView;
	private TextView dateView;
	private TextView nameView;
	private TextView amountView;
	private TextView currencyView;
	public Button firstButton;
	public Button secondButton;
	public Button thirdButton;
	/**
	 * Created once per holder; bindPayment replaces the payment each listener acts on, so recycled
	 * rows act on their new payment.
	 */
	private FavoriteClickListener firstClickListener;
	private PhoneSearchClickListener secondClickListener;
	private PaymentClickListener thirdClickListener;
	public TransactionSwipeLayout swipeLayout;

	public TransactionViewHolder(TransactionsAdapter adapter, View view)
	{
		super(view);
		this.adapter = adapter;
		this.eventColorView = view.findViewById(R.id.idEventColor);
		this.dateView = (TextView)view.findViewById(R.id.txtPaymentDate);
		this.nameView = (TextView)view.findViewById(R.id.txtPersonName);
		this.amountView = (TextView)view.findViewById(R.id.txtAmount);
		this.currencyView = (TextView)view.findViewById(R.id.txtCurrency);
		this.firstButton = (Button)view.findViewById(R.id.btnFirst);
		this.secondButton = (Button)view.findViewById(R.id.btnSecond);
		this.thirdButton = (Button)view.findViewById(R.id.btnThird);
		this.firstClickListener = new FavoriteClickListener(adapter, (byte) 0);
		this.secondClickListener = new PhoneSearchClickListener(adapter, (byte) 0);
		this.thirdClickListener = new PaymentClickListener(adapter, (byte) 0);
		this.firstButton.setOnClickListener(this.firstClickListener);
		this.secondButton.setOnClickListener(this.secondClickListener);
		this.thirdButton.setOnClickListener(this.thirdClickListener);
		this.swipeLayout = (TransactionSwipeLayout)view.findViewById(R.id.loutCellMain);
		// The swipe layout keeps the list so it can switch scrolling off during animations.
		this.swipeLayout.setRecyclerView(adapter.activity.recyclerView);

		// Narrower buttons with smaller text on small screens
		if (BaseActivity.screenWidthDp < 330)
		{
			ViewGroup.LayoutParams para = firstButton.getLayoutParams();
			float fWidth = adapter.activity.getResources().getDimension(R.dimen.transaction_history_button_width_small);
			// Adding 0.5 before the cast rounds the pixel size to the nearest whole pixel, so 52.6
			// becomes 53.
			int width = (int) (fWidth + 0.5);
			para.width = width;

			firstButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
			firstButton.setLayoutParams(para);

			para = secondButton.getLayoutParams();
			fWidth = adapter.activity.getResources().getDimension(R.dimen.transaction_history_button_width_small);
			width = (int) (fWidth + 0.5);
			para.width = width;

			secondButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
			secondButton.setLayoutParams(para);

			para = thirdButton.getLayoutParams();
			fWidth = adapter.activity.getResources().getDimension(R.dimen.transaction_history_button_width_small);
			width = (int) (fWidth + 0.5);
			para.width = width;

			thirdButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
			thirdButton.setLayoutParams(para);
		}
    	}

	// Creates an empty view holder for loading more items
	public TransactionViewHolder(TransactionsAdapter adapter, View itemView, byte unused)
	{
		// Only the adapter is set; the row views and listeners stay null, so bindPayment must not
		// be called on this holder.
		super(itemView);
		this.adapter = adapter;
	}

	public final void bindPayment(PaymentRequest payment)
	{
		this.payment = payment;

		// Both days come from one clock reading; yesterday is taken 86,400,000 ms (24 hours)
		// earlier.
		long millis = System.currentTimeMillis();
		Calendar today = new GregorianCalendar();
		today.setTimeInMillis(millis);
		Calendar yesterday = new GregorianCalendar();
		yesterday.setTimeInMillis(millis - (24 * 60 * 60 * 1000));

		StringBuilder builder = new StringBuilder();
		// A payment counts as today or yesterday only if the year, month and day of month all
		// match.
		if (today.get(Calendar.YEAR) == payment.timestamp.get(Calendar.YEAR) &&
				today.get(Calendar.MONTH) == payment.timestamp.get(Calendar.MONTH) &&
				today.get(Calendar.DAY_OF_MONTH) == payment.timestamp.get(Calendar.DAY_OF_MONTH))
		{
			builder.append(MobilePaymentsApp.getAppContext().getResources().getString(R.string.new_today));
		}
		else if (yesterday.get(Calendar.YEAR) == payment.timestamp.get(Calendar.YEAR) &&
				yesterday.get(Calendar.MONTH) == payment.timestamp.get(Calendar.MONTH) &&
				yesterday.get(Calendar.DAY_OF_MONTH) == payment.timestamp.get(Calendar.DAY_OF_MONTH))
		{
			builder.append(MobilePaymentsApp.getAppContext().getResources().getString(R.string.new_yesterday));
		}
		else
		{
			// Older payments show the day, the short month name and a four-digit year in the
			// default locale.
			builder.append(new SimpleDateFormat("d MMM yyyy").format(payment.timestamp.getTime()));
		}
		String stringDate = builder.toString();
		stringDate = stringDate.trim();
		this.dateView.setText(stringDate);

		String text = payment.commercialName;

		// Both null and empty commercial names fall back to the name.
		if (text == null || text.length() == 0)
		{
			// Without a display name, use the name
			text = payment.name;
		}

		// Replace line breaks and double spaces
		text = text.replace("\n", " ");
		text = text.replace("  ", " ");
		text = text.trim();

		this.nameView.setText(text);

		// Incoming payments get the green marker and outgoing ones the red.
		this.eventColorView.setBackgroundResource(payment.incoming ? R.drawable.new_events_green : R.drawable.new_events_red);

		String amtTxt = NumpadController.formatAmount(payment.amount);

		int color;

		// Outgoing amounts get a leading minus and red text; the currency label takes the same
		// color.
		if (!payment.incoming)
		{
			amtTxt = "-" + amtTxt;
			color = this.adapter.activity.getResources().getColor(R.color.txtRed);
		}
		else
		{
			color = this.adapter.activity.getResources().getColor(R.color.new_main_text_color);
		}

		this.amountView.setTextColor(color);
		this.currencyView.setTextColor(color);
		amtTxt = amtTxt.trim();
		this.amountView.setText(amtTxt);

		// Each bind must update the listeners, since holders are reused for other positions.
		this.firstClickListener.payment = payment;
		this.secondClickListener.payment = payment;
		this.thirdClickListener.payment = payment;

		// Initialize the layout based on the type of payment transaction
		this.swipeLayout.transaction = payment;
		// showHistory is true only when the list is filtered by an account.
		this.swipeLayout.showHistory = this.adapter.activity.filterAccount != null;
		// The first and third flags are false for commerce or refund payments; the second is true
		// only when there is no account filter.
		this.swipeLayout.slidingView.setVisibleButtons(!payment.isCommerceOrRefund(), this.adapter.activity.filterAccount == null, !payment.isCommerceOrRefund());
    	}
}
