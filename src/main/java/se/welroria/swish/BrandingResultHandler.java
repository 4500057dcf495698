/*
 * Branding download callback that acts only on success: it copies the loader's id and version into
 * the app, then persists state and activation.
 */
package se.welroria.swish;

import se.welroria.swish.dialog.BrandingListener;

final class BrandingResultHandler implements BrandingListener {
    final MobilePaymentsApp owner;

    BrandingResultHandler(MobilePaymentsApp owner) {
        this.owner = owner;
    }

    @Override
    public final void onComplete(boolean success) {
        if (success) {
            // Copies the values only at this point, so a failed download leaves the app's branding
            // unchanged.
            owner.brandingId = owner.brandingLoader.brandingId;
            owner.brandingVersion = owner.brandingLoader.brandingVersion;

            owner.persistState();
            owner.saveActivation();
        }
    }
}
