/*
 * Handles the result of a background byte request for the activation screen: a response without an
 * error goes to handleExecuteResponse, otherwise the error is passed on to the activity.
 */
package se.welroria.swish.ui;

final class ActivationPollTask
  extends se.welroria.swish.network.BytesRequestTask
{
  final ActivationMainActivity activity;
  
  private ActivationPollTask(ActivationMainActivity mainActivity)
  {
    this.activity = mainActivity;
  }
  
  ActivationPollTask(ActivationMainActivity mainActivity, byte ignored)
  {
    this(mainActivity);
  }
  
  protected final void onPostExecute(Object data)
  {
    byte[] responseData = (byte[]) data;
    // An inactive result means no error was recorded, so the bytes are treated as the response.
    if (!this.result.active) {
      ActivationMainActivity.handleExecuteResponse(this.activity, responseData);
    } else {
      // Unlike the request task, the poll error goes to handleActivationError.
      this.result.setTypeIfUnset(3);
      
      // The error type is set to 3 only if no type was set yet, and the activity then receives
      // result.copy().
      ActivationMainActivity.handleActivationError(this.activity, this.result.copy());
    }
  }
}
