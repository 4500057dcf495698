/*
 * Holds the fields of an activation reply: four public strings and a time-to-live count.
 */
package se.welroria.swish.ui;

final class ActivationResponse
{
	public String deviceId;
	public String resultCode;
	public String brandingId;
	public String brandingVersion;
	/**
	 * Boxed, but starts at 0, so reading it before any assignment does not unbox null.
	 */
	public Integer timeToLive = 0;
}
