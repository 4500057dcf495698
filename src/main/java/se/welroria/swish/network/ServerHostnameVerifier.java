package se.welroria.swish.network;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

final class ServerHostnameVerifier implements HostnameVerifier
{
	@Override
	public final boolean verify(final String hostname, final SSLSession sslSession)
	{
		// Accepts only when the session's peer host equals one of four fixed names, ignoring case,
		// and the certificate is issued for the host that was dialed.
		final String hostName = sslSession.getPeerHost();
		return (hostName.equalsIgnoreCase(
			"www.payments.example") || hostName.equalsIgnoreCase("www.sit.payments.example") || hostName.equalsIgnoreCase("www.ebt.payments.example") || hostName.equalsIgnoreCase(
			"www.uat.payments.example")) && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession);
	}

}
