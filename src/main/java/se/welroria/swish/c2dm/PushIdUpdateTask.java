/*
 * After the push-id request, stamps lastRegistrationTime when the result is inactive. Otherwise it
 * clears the stamp, letting the next retry run at once, and resets the result.
 */
package se.welroria.swish.c2dm;

import se.welroria.swish.network.BytesRequestTask;

public final class PushIdUpdateTask extends BytesRequestTask {
    @Override
    protected final void onPostExecute(Object localObject) {
        if (!result.active) {
        	C2DMService.lastRegistrationTime = System.currentTimeMillis();
        } else {
            result.setTypeIfUnset(19);
            C2DMService.lastRegistrationTime = 0L;
            result.reset();
        }
    }
}
