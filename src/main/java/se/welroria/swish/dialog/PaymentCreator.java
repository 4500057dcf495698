/*
 * Rebuilds Payment objects from parcels for Payment.CREATOR through the package-private Parcel
 * constructor.
 */
package se.welroria.swish.dialog;

import android.os.Parcel;
import android.os.Parcelable;

final class PaymentCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    return new Payment(parcel);
  }

  @Override
  public final Object[] newArray(int size) {
    throw new IllegalStateException("Error.");
  }
}
