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
    if (!ResponseState.hasError) {
      ActivationMainActivity.handlePollResponse(this.activity, responseData);
    } else {
      // Unlike the request task, the poll error goes to showActivationError and clears no state.
      ResponseState.setError(3);
      
      ActivationMainActivity.showActivationError(this.activity, ResponseState.getError());
    }
  }
}
