/*
 * Holds the fields of a configuration reply: a result code, two branding identifiers and a
 * time-to-live.
 */
package se.welroria.swish.ui;

final class ConfigResponse
{
  public String resultCode;
  public String brandingId;
  public String brandingVersion;
  /**
   * Defaults to 0, so the field is never null unless set.
   */
  public Integer timeToLive = Integer.valueOf(0);
}
