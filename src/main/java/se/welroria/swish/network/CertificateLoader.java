/*
 * Opens the bundled raw welroria_ca resource, which BaseHttpTask loads as its trust store.
 */
package se.welroria.swish.network;

import java.io.InputStream;

import se.welroria.swish.MobilePaymentsApp;
import se.welroria.swish.R;

public class CertificateLoader
{
	public static InputStream openCertificate()
	{
		return MobilePaymentsApp.getAppContext().getResources().openRawResource(R.raw.welroria_ca);
	}
}
