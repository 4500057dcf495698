/*
 * Rebuilds PaymentRequest objects from parcels for PaymentRequest.CREATOR, reading Payment's
 * fields and then the message.
 */
package se.welroria.swish.dialog;

import android.os.Parcel;
import android.os.Parcelable;

final class PaymentRequestCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    return new PaymentRequest(parcel, (byte) 0);
  }

  @Override
  public final Object[] newArray(int size) {
    throw new IllegalStateException("Error.");
  }
}
