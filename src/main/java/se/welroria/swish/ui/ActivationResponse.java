package se.welroria.swish.ui;

final class ActivationResponse
{
	public String title;
	public String subtitle;
	public String body;
	public String buttonText;
	/**
	 * Boxed, but starts at 0, so reading it before any assignment does not unbox null.
	 */
	public Integer retryCount = 0;
}
