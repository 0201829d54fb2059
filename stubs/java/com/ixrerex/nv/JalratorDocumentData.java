// Stand-in for the Jalrator ID-scan SDK (a camera document scanner; not served on Maven Central).
package com.ixrerex.nv;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * What a document scan read: the issuing country (ISO 3166 alpha-3), its subdivision (state code),
 * the holder's names, date of birth and the document number. Any field may be null.
 */
public class JalratorDocumentData implements Parcelable {
  private final String issuingCountry;
  private final String subdivision;
  private final String firstName;
  private final String lastName;
  private final Date dob;
  private final String idNumber;

  public JalratorDocumentData(String issuingCountry, String subdivision, String firstName,
      String lastName, Date dob, String idNumber) {
    this.issuingCountry = issuingCountry;
    this.subdivision = subdivision;
    this.firstName = firstName;
    this.lastName = lastName;
    this.dob = dob;
    this.idNumber = idNumber;
  }

  protected JalratorDocumentData(Parcel in) {
    issuingCountry = in.readString();
    subdivision = in.readString();
    firstName = in.readString();
    lastName = in.readString();
    long dobMillis = in.readLong();
    dob = dobMillis == Long.MIN_VALUE ? null : new Date(dobMillis);
    idNumber = in.readString();
  }

  public String getIssuingCountry() {
    return issuingCountry;
  }

  public String getSubdivision() {
    return subdivision;
  }

  public String getFirstName() {
    return firstName;
  }

  public String getLastName() {
    return lastName;
  }

  public Date getDob() {
    return dob;
  }

  public String getIdNumber() {
    return idNumber;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(issuingCountry);
    dest.writeString(subdivision);
    dest.writeString(firstName);
    dest.writeString(lastName);
    dest.writeLong(dob == null ? Long.MIN_VALUE : dob.getTime());
    dest.writeString(idNumber);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Creator<JalratorDocumentData> CREATOR = new Creator<JalratorDocumentData>() {
    @Override
    public JalratorDocumentData createFromParcel(Parcel in) {
      return new JalratorDocumentData(in);
    }

    @Override
    public JalratorDocumentData[] newArray(int size) {
      return new JalratorDocumentData[size];
    }
  };
}
