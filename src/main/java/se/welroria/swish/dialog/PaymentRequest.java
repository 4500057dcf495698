/*
 * Extends Payment with request fields. Only message is added to the parcel, after Payment's
 * fields, so the other request fields are not carried through parcels.
 */
package se.welroria.swish.dialog;

import android.os.Parcel;
import android.os.Parcelable;

public final class PaymentRequest extends Payment implements Parcelable {
  public static final Parcelable.Creator CREATOR = new PaymentRequestCreator();
  public String message;
  public String paymentType;
  public String status;
  public String token;
  // History-row fields: counterpart number, legal name, commercial name and direction
  public String phone;
  public String name;
  public String commercialName;
  public boolean incoming;
  public String paymentChannel;

  public PaymentRequest() {}

  private PaymentRequest(Parcel parcel) {
    super(parcel);
    // Normalized first, then capped, so a 150-character message keeps its first 140.
    message = PaymentText.normalize(parcel.readString());
    if (message.length() > 140)
      message = message.substring(0, 140);
  }

  // Lets the creator reach the private parcel constructor
  PaymentRequest(Parcel parcel, byte ignored) {
    this(parcel);
  }

  /**
   * Case-insensitive, and false when paymentType is null.
   */
  public final boolean isCommerceOrRefund() {
    return "COMMERCE".equalsIgnoreCase(paymentType) || "REFUND".equalsIgnoreCase(paymentType);
  }

  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    super.writeToParcel(parcel, flags);
    parcel.writeString(message);
  }
}
