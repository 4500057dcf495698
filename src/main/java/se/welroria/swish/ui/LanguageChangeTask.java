/*
 * Task, started by LanguageSelector.applyLanguageChange with the change URL, that handles the
 * server's reply. When result.active is false, the reply bytes are decoded as UTF-8, parsed with
 * parseJson and loaded into the shared error dialog as a server error of type 8; a parse failure
 * becomes local error 8/15 instead. When result.active is true, the task's own result, typed 8 if
 * unset, is copied into the dialog. Each error path posts its runnable to run after 400 ms.
 */
package se.welroria.swish.ui;

import android.os.Handler;

import java.util.Map;

import se.welroria.swish.MobilePaymentsApp;
import se.welroria.swish.network.BytesRequestTask;

final class LanguageChangeTask extends BytesRequestTask {
	final LanguageSelector selector;

	private LanguageChangeTask(LanguageSelector selector) {
		this.selector = selector;
	}

	/**
	 * The byte argument is not read; it only selects this constructor.
	 */
	LanguageChangeTask(LanguageSelector selector, byte ignored) {
		this(selector);
	}

	@Override
	protected final void onPostExecute(Object response) {
		byte[] responseData = (byte[]) response;
		if (!this.result.active) {
			LanguageSelector baseSelector = this.selector.selector;
			baseSelector.context.getResources();
			ResultXmlHandler handler = new ResultXmlHandler(baseSelector, (byte) 0);
            try {
                String xmlResponse = new String(responseData, "UTF-8");
                Map jsonData = MobilePaymentsApp.parseJson(xmlResponse);
                String resultCode = MobilePaymentsApp.getResultString(jsonData);
                BaseActivity.errorDialog.setServerError(8, jsonData);
                handler.result = resultCode;
                if (BaseActivity.errorDialog.active) {
                    new Handler().postDelayed(new LanguageServerErrorRunnable(baseSelector), 400L);
                }
            } catch (Exception ex) {
                Handler handler2 = new Handler();
                BaseActivity.errorDialog.setLocalError(8, 15);
                handler2.postDelayed(new LanguageParseErrorRunnable(baseSelector), 400L);
            }
        } else {
            this.result.setTypeIfUnset(8);
            LanguageSelector baseSelector = this.selector.selector;
            this.result.copy().copyTo(BaseActivity.errorDialog);
            new Handler().postDelayed(new LanguageRequestErrorRunnable(baseSelector), 400L);
        }
    }
}
