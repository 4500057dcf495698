/*
 * Payment directions, each paired with the code used as a map key.
 */
package se.welroria.swish.dialog;

public enum Direction {
  ANY("ALL"), INCOME("INCOMING"), OUTGOING("OUTGOING");

  public String code;

  private Direction(String code) {
    this.code = code;
  }

};
