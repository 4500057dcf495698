/*
 * A byte request task bound to the activation success screen; its onPostExecute is empty, so any
 * response or error from the request is ignored.
 */
package se.welroria.swish.ui;

import se.welroria.swish.network.BytesRequestTask;

final class ActivationSuccessTask
  extends BytesRequestTask
{
  final ActivationSuccessActivity activity;
  
  private ActivationSuccessTask(ActivationSuccessActivity activationSuccessActivity)
  {
    this.activity = activationSuccessActivity;
  }
  
  /**
   * The byte parameter is unused; this constructor only forwards to the private one.
   */
  ActivationSuccessTask(ActivationSuccessActivity activationSuccessActivity, byte ignored)
  {
    this(activationSuccessActivity);
  }
  
  protected final void onPostExecute(Object data) {}
}
