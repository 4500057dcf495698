/*
 * Callback that receives whether a branding download and unpack succeeded.
 */
package se.welroria.swish.dialog;

public interface BrandingListener
{
	void onComplete(final boolean result);
}
