package se.welroria.swish.ui;

final class ConfigResponse
{
  public String key;
  public String label;
  public String value;
  /**
   * Defaults to 0, so the field is never null unless set.
   */
  public Integer priority = Integer.valueOf(0);
}
