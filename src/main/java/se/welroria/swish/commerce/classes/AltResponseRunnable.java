package se.welroria.swish.commerce.classes;

import java.util.Map;

import se.welroria.swish.dialog.ErrorDialog;
import se.welroria.swish.ui.BaseActivity;

// Runs on the UI thread with the server response.
final class AltResponseRunnable implements Runnable
{
    // Back-reference to the outer AltResponseHandler.
    final AltResponseHandler handler;
    // The server response values.
    final Map response;
    // The optional error result.
    final ErrorDialog error;

    AltResponseRunnable(AltResponseHandler handler, Map response, ErrorDialog error)
    {
        this.handler = handler;
        this.response = response;
        this.error = error;
    }

    /**
     * Unlike RequestResponseRunnable, this hides no progress and cancels nothing pending. It
     * creates errorDialog when absent.
     */
    @Override
    public final void run()
    {
        // Check for a 200 result code AND no active error.
        if (response == null || response.get("result") == null || !((String)response.get("result")).equalsIgnoreCase("200") || (error != null && error.active))
        {
            // Else: failure path.

            // Ensure a result handler exists.
            if (BaseActivity.errorDialog == null)
                BaseActivity.errorDialog = new ErrorDialog();

            // Apply the incoming error onto the result handler.
            if (error != null)
                error.copyTo(BaseActivity.errorDialog);

            // Branch on mcom vs ecom for type ids 12/15.
            if (handler.activity.request.isMcom())
            {
                // mcom uses 12, others 15. It is applied after the error is copied, so a type
                // the error carries is kept.
                BaseActivity.errorDialog.setTypeIfUnset(12);
                BaseActivity.errorDialog.setServerError(12, response);
            }
            else
            {
                BaseActivity.errorDialog.setTypeIfUnset(15);
                BaseActivity.errorDialog.setServerError(15, response);
            }

            // Unlike the other response path, the close listener below is set even in the ds24
            // flow.
            if (BaseActivity.errorDialog.isDs24Flow())
            {
                // Show the timeout state with processing temporarily cleared.
                handler.activity.processing = false;
                handler.activity.showTimeout();
                handler.activity.processing = true;
            }

            // Set primary button -> AltCloseClickListener (broadcast close).
            BaseActivity.errorDialog.setPrimaryListener(new AltCloseClickListener(this));

            // Show the error dialog on the parent activity.
            BaseActivity.errorDialog.show(handler.activity);
            // Returning skips resetSession, which runs only on success.
            return;
        }

        // Success -> reset the session.
        handler.activity.resetSession(true);
    }
}
