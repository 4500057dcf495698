/*
 * Payment form screen that turns a submitted form into the intent for
 * PaymentToSwishSuccessActivity. It also shows or resets its slide menu depending on how and when
 * it was launched. onCreate records the launch intent and creation time and hides the content, and
 * onResume then chooses the menu state.
 */
package se.welroria.swish.ui;

import android.content.Intent;
import android.os.Bundle;

import se.welroria.swish.R;
import se.welroria.swish.utils.payee.NumberType;

public class PaymentActivity extends BasePaymentActivity {

	MainMenu fogController;
	Intent launchIntent;
	long createdAt = 0;
	
	@Override
	protected final Intent createIntent(BaseFormData data) {

		// For a phone number, "name" carries data.payeeName. For other number types, "name"
		// carries the payee business name and the payee name goes in payeeLegalName.
		NumberType numberType = phoneValidator.detectType(phone);
		// The cast requires data to be a PaymentFormData, which is what getPaymentState creates.
		PaymentFormData payState = (PaymentFormData)data;
		Intent intent = new Intent(this, PaymentToSwishSuccessActivity.class);
		intent.putExtra("timestamp", payState.timestamp);
		intent.putExtra("phone", phone);
		intent.putExtra("amount", data.amount);
		intent.putExtra("message", data.message);
		intent.putExtra("reference", data.reference);
		if (numberType == NumberType.Phone) {
			intent.putExtra("name", data.payeeName);
		} else {
			intent.putExtra("payeeLegalName", payState.payeeName);
			intent.putExtra("name", payState.payeeBusinessName);
		}
		return intent;
	}

	@Override
	protected final PaymentFormData getPaymentState() {
		return new PaymentFormData();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		launchIntent = this.getIntent();
		createdAt = System.currentTimeMillis();
		fogController = new MainMenu(this, R.id.payment_root_view, R.id.idFog, null);
		fogController.hideContent();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(launchIntent != null && launchIntent.getBooleanExtra("EXTRA_LAUNCHED_FROM_MENU", false))
		{
			// A menu launch resumed within 3500 ms of creation resets the menu. For example, at
			// 1200 ms reset runs; at 4000 ms the content is shown and the menu hidden, as for any
			// other launch.
			if( System.currentTimeMillis() - createdAt > 3500)
			{
				fogController.showContent();
				fogController.hideAll();
			}
			else
				fogController.reset();
			return;
		}
		else
		{
			fogController.showContent();
			fogController.hideAll();
		}
	}
}
