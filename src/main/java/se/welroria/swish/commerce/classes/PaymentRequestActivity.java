/*
 * Shows the current commerce request and walks it through accept, BankID, execute, decline and
 * timeout. request is a CommerceStatusProvider whose calls answer through the handler objects
 * passed to it. A main-thread Handler in a static field runs CountdownRunnable. processing blocks
 * a second accept or decline while a call runs or after the request ended. Static flags outlive a
 * single screen: completed closes the screen when it resumes, and bankIdPending marks a BankID
 * launch whose return must lead to execute.
 */
package se.welroria.swish.commerce.classes;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import se.welroria.swish.MobilePaymentsApp;
import se.welroria.swish.R;
import se.welroria.swish.commerce.api.PaymentRequestInfo;
import se.welroria.swish.ui.BaseActivity;
import se.welroria.swish.ui.NumpadController;

/**
 * Shows the current commerce payment request (payee, amount, message, time left) and drives its
 * accept, decline, timeout and execute calls through request.
 */
public final class PaymentRequestActivity extends BaseActivity
{
	// Runs the countdown; null while none runs.
	static Handler countdownHandler;
	// Set once the request was paid, so a return to this screen closes it.
	private static boolean completed = false;
	// Set while the BankID app has the accepted request.
	private static boolean bankIdPending = false;

	/**
	 * Created anew in onCreate; every screen action goes through it, and the countdown reads its
	 * time left.
	 */
	PaymentRequestInfo request;
	// A call is under way, or the request has ended: the countdown then shows no error.
	boolean processing;

	/**
	 * Answers the close broadcast that sendClose and DeclineClickListener send; onDestroy
	 * unregisters it.
	 */
	private PaymentResultReceiver closeReceiver;
	TextView countdownView;
	private View progressView;
	private Button acceptButton;
	private Button cancelButton;

	/**
	 * Unlike cancelRequest, this leaves the launcher's launching flag as it is.
	 */
	static void cancelPending()
	{
		bankIdPending = false;
	}

	// The request screen is done with its request.
	static void cancelRequest()
	{
		bankIdPending = false;
		PaymentRequestLauncher.setLaunching(false);
	}

	static void cancelTimers()
	{
		// Stops the e-commerce polling timer of the transport, not the countdown.
		PaymentRequestManager.cancelTimers();
	}

	static void setCompleted(boolean value)
	{
		completed = value;
	}

	static String toSafeString(Object value)
	{
		return value == null ? "" : value.toString();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_request);

		// Must exist before showRequest, which fills every view from it.
		request = new CommerceStatusProvider();
		countdownView = (TextView) findViewById(R.id.pr_countdown);
		progressView = findViewById(R.id.pr_progress);
		acceptButton = (Button) findViewById(R.id.pr_accept);
		cancelButton = (Button) findViewById(R.id.pr_cancel);
		acceptButton.setOnClickListener(new AcceptClickListener(this));
		cancelButton.setOnClickListener(new RequestClickListener(this));

		// Registered before showRequest, which may call finish, so onDestroy always has a receiver
		// to remove.
		closeReceiver = new PaymentResultReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(MobilePaymentsApp.closeAction);
		registerReceiver(closeReceiver, filter);

		showRequest(getIntent());
	}

	@Override
	public void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		showRequest(intent);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// A paid request that comes back to the front closes the screen instead of being shown
		// again.
		if (completed)
			finish();
	}

	@Override
	public void onDestroy()
	{
		// Removes pending countdown ticks so none fires on a destroyed screen.
		clearState();
		try
		{
			// Exceptions from unregistering are swallowed so super.onDestroy always runs.
			unregisterReceiver(closeReceiver);
		}
		catch (Exception e)
		{
		}
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The base class would end the login session here; the request goes on instead.
		if (requestCode == bankIdRequestCode)
		{
			// The flag is cleared before execute so a second result for the same launch cannot
			// execute twice; a BankID result with no pending launch is dropped.
			if (bankIdPending)
			{
				bankIdPending = false;
				execute();
			}
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void showRequest(Intent intent)
	{
		// Without a session (e.g. a restored screen after a restart) there is nothing to show.
		if (CommerceSession.getInstance() == null || CommerceSession.getResult() == null)
		{
			finish();
			return;
		}
		// Only an intent marked as a new request clears completed, so a repeated intent for a paid
		// request still closes the screen on resume.
		if (intent != null && intent.getIntExtra("newPaymentRequest", 0) == 1)
			completed = false;
		// A new request starts with no call under way and no BankID launch pending.
		processing = false;
		bankIdPending = false;

		((TextView) findViewById(R.id.pr_payee_name)).setText(toSafeString(request.getPayeeBusinessName()));
		((TextView) findViewById(R.id.pr_payee_legal_name)).setText(toSafeString(request.getPayeeName()));
		((TextView) findViewById(R.id.pr_amount)).setText(NumpadController.formatAmount(request.getAmount()));
		((TextView) findViewById(R.id.pr_currency)).setText(request.getCurrency());
		((TextView) findViewById(R.id.pr_message)).setText(toSafeString(request.getMessage()));
		// Undoes the expired layout that showTimeout may have left from an earlier request.
		acceptButton.setVisibility(View.VISIBLE);
		cancelButton.setText(R.string.PaymentRequest_Cancel);
		hideProgress();

		// The old handler's ticks go before a new handler replaces it, so only one countdown runs.
		clearState();
		countdownHandler = new Handler(Looper.getMainLooper());
		countdownHandler.post(new CountdownRunnable(this));
	}

	// Accept: the reply opens BankID (RequestResponseHandler).
	final void accept()
	{
		// A tap while a call runs, or after the request ended, does nothing.
		if (processing)
			return;
		processing = true;
		showProgress();
		request.accept(new RequestResponseHandler(this));
	}

	// After BankID: e-commerce executes on the server; m-commerce is only marked executed and
	// hands back to the merchant.
	final void execute()
	{
		processing = true;
		// m-commerce does not wait for the reply: the countdown stops and the close broadcast goes
		// out as soon as the call starts.
		if (request.isMcom())
		{
			request.execute(new SuccessResponseHandler(this));
			clearState();
			countdownHandler = null;
			cancelRequest();
			sendClose(true);
		}
		else
		{
			// e-commerce keeps the progress view until SuccessResponseHandler answers.
			showProgress();
			request.execute(new SuccessResponseHandler(this));
		}
	}

	final void launchBankId()
	{
		// Set before the launch so onActivityResult knows the return; on a failed launch both
		// flags are cleared so the pay button works again.
		bankIdPending = true;
		if (!launchBankId("bankid:///"))
		{
			bankIdPending = false;
			processing = false;
		}
	}

	/**
	 * Ends the request. While it is still open at the server (false, the cancel button) it is
	 * declined first, and the reply ends it again with true.
	 */
	final void resetSession(boolean done)
	{
		// When a call is already under way, false skips the decline and ends the request at once,
		// which is how the close button acts after showTimeout.
		if (!done && !processing)
		{
			processing = true;
			showProgress();
			request.decline(new AltResponseHandler(this));
			return;
		}
		// Stopping the countdown and nulling the handler keeps a tick from firing after the
		// request ended.
		clearState();
		countdownHandler = null;
		hideProgress();
		processing = true;
		cancelRequest();
		// m-commerce hands control back to the merchant through the broadcast; e-commerce only
		// closes the screen.
		if (request.isMcom())
			sendClose(false);
		else
			finish();
	}

	// Countdown end: the server is told (timeout) and the reply shows the timed-out state.
	final void expire()
	{
		// Set first so no accept or decline starts while the timeout call runs.
		processing = true;
		request.timeout(new TimeoutCallback(this));
	}

	final void showTimeout()
	{
		// Leaves only the close button with the expired text; the countdown stays stopped until a
		// new request is shown.
		clearState();
		hideProgress();
		countdownView.setText(R.string.PaymentRequest_Expired);
		acceptButton.setVisibility(View.GONE);
		cancelButton.setText(R.string.PaymentRequest_Close);
	}

	// Stops the countdown.
	final void clearState()
	{
		if (countdownHandler != null)
			countdownHandler.removeCallbacksAndMessages(null);
	}

	private void showProgress()
	{
		progressView.setVisibility(View.VISIBLE);
		// Both buttons stay disabled while a call runs; hideProgress enables them again.
		acceptButton.setEnabled(false);
		cancelButton.setEnabled(false);
	}

	final void hideProgress()
	{
		progressView.setVisibility(View.GONE);
		acceptButton.setEnabled(true);
		cancelButton.setEnabled(true);
	}

	// The close broadcast that PaymentResultReceiver and the screens below answer.
	private void sendClose(boolean good)
	{
		Intent intent = new Intent(MobilePaymentsApp.closeAction);
		intent.putExtra("good", good);
		// Receivers get the outcome, the commerce kind and the merchant's callback URL.
		intent.putExtra("PR_CLOSE_IS_ECOM", !request.isMcom());
		intent.putExtra("callback", request.getCallback());
		sendBroadcast(intent);
	}
}
