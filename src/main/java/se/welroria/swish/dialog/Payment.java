/*
 * Holds one payment's fields and carries them across Android parcels. writeToParcel and the Parcel
 * constructor share one field order, with the timestamp sent as a string through the shared
 * formatter and isPublished as 1 or 0. PaymentRequest appends its message after these fields.
 * Static helpers parse direction codes and group card numbers.
 */
package se.welroria.swish.dialog;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

public class Payment implements Parcelable {

  public String amount;
  public String bankReference;
  public String currency;
  public boolean isPublished;
  public String paymentId;
  public String payeeAlias;
  public String payeePaymentReference;
  public String payerAlias;
  public static final Parcelable.Creator CREATOR = new PaymentCreator();
  public GregorianCalendar timestamp;

  private static DateFormat dateFormatter = null;
  /**
   * The pattern has no time zone, so strings are read and written in the device's default zone.
   */
  private static SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

  static {
    dateFormatter = new DateFormat();
  }

  public Payment() {

  }

  /**
   * Aliases pass through PaymentText.normalize on read, and a null or unparsable timestamp string
   * leaves timestamp null instead of failing.
   */
  Payment(Parcel parcel) {
    this.paymentId = parcel.readString();
    this.payerAlias = PaymentText.normalize(parcel.readString());
    this.amount = parcel.readString();
    this.currency = parcel.readString();
    this.bankReference = parcel.readString();
    this.payeeAlias = PaymentText.normalize(parcel.readString());
    this.payeePaymentReference = parcel.readString();
    try {
      Date date = getDateFormat().parse(parcel.readString());
      GregorianCalendar gc = new GregorianCalendar();
      gc.setTime(date);
      this.timestamp = gc;
    } catch (Exception ex) {
      this.timestamp = null;
    }
    this.isPublished = parcel.readInt() == 1;
  }

  public static SimpleDateFormat getDateFormat() {
    return isoDateFormat;
  }

  /**
   * Matches case-insensitively against each Direction code, so "incoming" gives INCOME; unknown or
   * null input gives null.
   */
  public static Direction parseDirection(String directionAbbreviation) {
    Direction direction = null;

    if (directionAbbreviation != null) {

      if (directionAbbreviation.equalsIgnoreCase(Direction.ANY.code)) {
        direction = Direction.ANY;
      } else if (directionAbbreviation.equalsIgnoreCase(Direction.INCOME.code)) {
        direction = Direction.INCOME;
      } else if (directionAbbreviation.equalsIgnoreCase(Direction.OUTGOING.code)) {
        direction = Direction.OUTGOING;
      }
    }

    return direction;
  }

  /**
   * Only a 16-character string is grouped, e.g. "1111222233334444" becomes "1111 2222 3333 4444";
   * any other length or null gives an empty string.
   */
  public static String formatCardNumber(String number) {
    StringBuilder numberBuilder = new StringBuilder();
    if (number != null && number.length() == 16) {
      for (int i = 0; i < 4; i++) {
        String substr = number.substring(i * 4, (i + 1) * 4);
        numberBuilder.append(substr);
        if (i < 3){
        	numberBuilder.append(" ");
        }
      }
    }

    return numberBuilder.toString();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {

    // Order must match the Parcel constructor field by field.
    parcel.writeString(paymentId);
    parcel.writeString(payerAlias);
    parcel.writeString(amount);
    parcel.writeString(currency);
    parcel.writeString(bankReference);
    parcel.writeString(payeeAlias);
    parcel.writeString(payeePaymentReference);
    // A missing timestamp is written as null and read back as null
    parcel.writeString(timestamp != null ? getDateFormat().format(timestamp.getTime()) : null);
    parcel.writeInt(isPublished ? 1 : 0);
  }

}
