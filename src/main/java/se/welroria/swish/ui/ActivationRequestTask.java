/*
 * Handles the result of the activation's initiate request: response bytes go to
 * handleInitiateResponse, while an error is shown over the activation screen and that screen's
 * state is cleared.
 */
package se.welroria.swish.ui;

final class ActivationRequestTask
  extends se.welroria.swish.network.BytesRequestTask
{
  final ActivationMainActivity activity;
  
  private ActivationRequestTask(ActivationMainActivity mainActivity)
  {
    this.activity = mainActivity;
  }
  
  ActivationRequestTask(ActivationMainActivity mainActivity, byte ignored)
  {
    this(mainActivity);
  }
  
  protected final void onPostExecute(Object data)
  {
    byte[] responseData = (byte[]) data;
    // result holds the transport or HTTP error of this request, if any.
    if (!this.result.active) {
      ActivationMainActivity.handleInitiateResponse(this.activity, responseData);
    } else {
      // Type 2 is set only if the error has no type yet; the poll task uses 3 on its error path.
      this.result.setTypeIfUnset(2);
      this.result.show(this.activity);
      
      // The screen state is cleared only on this error path; a successful response is left
      // entirely to handleInitiateResponse.
      this.activity.clearState();
    }
  }
}
