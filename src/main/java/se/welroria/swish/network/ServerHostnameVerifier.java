package se.welroria.swish.network;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

final class ServerHostnameVerifier implements HostnameVerifier
{
	@Override
	public final boolean verify(final String string, final SSLSession sslSession)
	{
		// Accepts only when the session's peer host equals one of four fixed names, ignoring case.
		final String hostName = sslSession.getPeerHost();
		return hostName.equalsIgnoreCase(
			"www.payments.example") || hostName.equalsIgnoreCase("www.sit.payments.example") || hostName.equalsIgnoreCase("www.ebt.payments.example") || hostName.equalsIgnoreCase(
			"www.uat.payments.example");
	}

}
