package se.welroria.swish.ui;

final class ActivationRequestTask
  extends se.welroria.swish.network.BytesRequestTask
{
  final ActivationMainActivity activity;
  
  private ActivationRequestTask(ActivationMainActivity mainActivity)
  {
    this.activity = mainActivity;
  }
  
  /**
   * The byte argument is ignored and only delegates.
   */
  ActivationRequestTask(ActivationMainActivity mainActivity, byte ignored)
  {
    this(mainActivity);
  }
  
  protected final void onPostExecute(Object data)
  {
    byte[] responseData = (byte[]) data;
    // ResponseState.hasError is a static flag read after the request, not a property of this
    // response.
    if (!ResponseState.hasError) {
      ActivationMainActivity.handleActivationResponse(this.activity, responseData);
    } else {
      ResponseState.setError(2);
      ResponseState.showError(this.activity);
      
      // On error the activity state is cleared so the user can retry.
      this.activity.clearState();
    }
  }
}
