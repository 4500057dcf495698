/*
 * Fills the event detail screen from the launching intent's extras and wires the history button.
 * onCreate reads each value once and formats the phone number, amount, reference and payment type.
 * Optional values go through setRow, so rows without text disappear, and headline values go
 * through setText, which turns null into an empty string. The history button loads every direction
 * for the stored phone, and onResume registers the activity's receivers each time it comes to the
 * front.
 */
package se.welroria.swish.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import se.welroria.swish.R;
import se.welroria.swish.dialog.Direction;
import se.welroria.swish.dialog.Payment;
import se.welroria.swish.utils.payee.SwishNumberFormatter;

/**
 * Shows one event of the history list. Unless the list was already showing one number's events
 * (extra "history"), it offers that number's history.
 */
public class EventsDetailActivity extends BaseActivity {

	/**
	 * Raw phone number from the extras, kept for showHistory; only the displayed copy is
	 * formatted.
	 */
	String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.events_detail);

		NavigationBar nav = new NavigationBar(this, true, false, false, false);
		nav.setTitle(getString(R.string.events_detail_navigation));

		Bundle extras = getIntent().getExtras();
		// A launch without extras gets an empty bundle, so every lookup below returns null or its
		// default instead of failing.
		if (extras == null)
			extras = new Bundle();
		phone = extras.getString("phone");
		String commercialName = extras.getString("commercialName");
		String legalName = extras.getString("legalName");
		// The empty-string defaults keep startsWith and the type checks below away from null.
		String amount = extras.getString("amount", "");
		String paymentType = extras.getString("paymentType", "");

		// The commercial name heads the page when there is one; the legal name is shown below it
		if (commercialName != null && commercialName.length() > 0) {
			setText(R.id.txtDetailName, commercialName);
			setRow(R.id.loutDetailLegalName, R.id.txtDetailLegalName, legalName);
		} else {
			setText(R.id.txtDetailName, legalName);
			setRow(R.id.loutDetailLegalName, R.id.txtDetailLegalName, null);
		}
		// A missing or empty phone hides the phone row; any other value is shown through
		// SwishNumberFormatter.
		setRow(R.id.loutDetailPhone, R.id.txtDetailPhone, phone != null && phone.length() > 0 ? new SwishNumberFormatter().format(phone) : null);

		// Outgoing amounts arrive with a leading minus, which formatAmount would drop
		boolean outgoing = amount.startsWith("-");
		// For example, an amount of -150 has 150 formatted, and the minus sign is then put back in
		// front of the result.
		String formatted = NumpadController.formatAmount(outgoing ? amount.substring(1) : amount);
		setText(R.id.txtDetailAmount, outgoing ? "-" + formatted : formatted);
		setText(R.id.txtDetailCurrency, extras.getString("currency"));
		setText(R.id.txtDetailTime, extras.getString("time"));
		setRow(R.id.loutDetailMessage, R.id.txtDetailMessage, extras.getString("message"));

		// A 16-character reference is shown in groups of four
		String reference = extras.getString("reference");
		// A reference of any other length is shown unchanged, and a null one hides the row.
		if (reference != null && reference.length() == 16)
			reference = Payment.formatCardNumber(reference);
		setRow(R.id.loutDetailReference, R.id.txtDetailReference, reference);

		setRow(R.id.loutDetailType, R.id.txtDetailType, typeText(paymentType));

		String order = extras.getString("order");
		setRow(R.id.loutDetailOrder, R.id.txtDetailOrder, order);
		// Only a shown order row gets the ellipsis check, which is posted to the view's queue so
		// it runs after the current layout work.
		if (order != null && order.length() > 0) {
			TextView orderView = (TextView) findViewById(R.id.txtDetailOrder);
			orderView.post(new EllipsisCheckRunnable(this, orderView, (LinearLayout) findViewById(R.id.loutDetailOrder)));
		}

		Button historyButton = (Button) findViewById(R.id.btnDetailHistory);
		// The button is hidden when the list was already filtered to one number, or when there is
		// no number to filter by.
		if (!extras.getBoolean("history", false) && phone != null && phone.length() > 0) {
			historyButton.setVisibility(View.VISIBLE);
			historyButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showHistory();
				}
			});
		} else {
			historyButton.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerReceivers();
	}

	/**
	 * Loads every event with this number. showTransactions then opens the filtered list.
	 */
	final void showHistory() {
		// Passes Direction.ANY, start 0, a portion of 30, the phone as filter, true as the fifth
		// argument and false as internal request; the progress dialog appears only when
		// loadTransactions returns true.
		if (loadTransactions(Direction.ANY.code, 0, 30, phone, true, false))
			showProgressDialog(null);
	}

	/**
	 * Maps the three known type codes, in any letter case, to localized labels; any other value is
	 * returned as it is, and an empty one hides its row.
	 */
	private String typeText(String paymentType) {
		if ("PAYMENT".equalsIgnoreCase(paymentType))
			return getString(R.string.events_detail_type_payment);
		if ("COMMERCE".equalsIgnoreCase(paymentType))
			return getString(R.string.events_detail_type_commerce);
		if ("REFUND".equalsIgnoreCase(paymentType))
			return getString(R.string.events_detail_type_refund);
		return paymentType;
	}

	/**
	 * Null becomes an empty string, so a missing extra shows as blank text.
	 */
	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text != null ? text : "");
	}

	/**
	 * Shows the row with the text, or hides it when the text is empty.
	 */
	private void setRow(int rowId, int textId, String text) {
		// Text made only of spaces counts as empty, so its row is hidden.
		boolean show = text != null && text.trim().length() > 0;
		findViewById(rowId).setVisibility(show ? View.VISIBLE : View.GONE);
		if (show)
			setText(textId, text);
	}
}
