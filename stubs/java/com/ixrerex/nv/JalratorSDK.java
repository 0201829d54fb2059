// Stand-in for the Jalrator ID-scan SDK (a camera document scanner; not served on Maven Central).
// It keeps the scan's settings and hands out the intent of the scan screen; the scanner itself
// (camera, document recognition, the vendor's verification servers) is not rebuilt: the scan
// screen, JalratorScanActivity, answers every scan as cancelled with an error code and message.
package com.ixrerex.nv;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.ixrerex.core.enums.IxrerexDataCenter;
import com.ixrerex.core.exceptions.MissingPermissionException;
import com.ixrerex.core.exceptions.PlatformNotSupportedException;
import com.ixrerex.nv.data.document.NVDocumentType;

import java.util.ArrayList;

public final class JalratorSDK {
  public static final String EXTRA_SCAN_DATA = "com.ixrerex.nv.EXTRA_SCAN_DATA";
  public static final String EXTRA_SCAN_REFERENCE = "com.ixrerex.nv.EXTRA_SCAN_REFERENCE";
  public static final String EXTRA_ERROR_CODE = "com.ixrerex.nv.EXTRA_ERROR_CODE";
  public static final String EXTRA_ERROR_MESSAGE = "com.ixrerex.nv.EXTRA_ERROR_MESSAGE";

  static final String EXTRA_DOCUMENT_TYPES = "com.ixrerex.nv.EXTRA_DOCUMENT_TYPES";
  static final String EXTRA_COUNTRY = "com.ixrerex.nv.EXTRA_COUNTRY";
  static final String EXTRA_USER_REFERENCE = "com.ixrerex.nv.EXTRA_USER_REFERENCE";

  private Activity activity;
  private final String apiToken;
  private final IxrerexDataCenter dataCenter;
  private ArrayList<NVDocumentType> preselectedDocumentTypes = new ArrayList<>();
  private String preselectedCountry;
  private boolean enableVerification;
  private boolean enableIdentityVerification;
  private String callbackUrl;
  private String userReference;

  private JalratorSDK(Activity activity, String apiToken, IxrerexDataCenter dataCenter) {
    this.activity = activity;
    this.apiToken = apiToken;
    this.dataCenter = dataCenter;
  }

  /** Scanning needs a camera. */
  public static boolean isSupportedPlatform(Context context) {
    return context != null
        && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
  }

  public static JalratorSDK create(Activity activity, String apiToken, String apiSecret,
      IxrerexDataCenter dataCenter) throws PlatformNotSupportedException {
    if (activity == null || !isSupportedPlatform(activity)) {
      throw new PlatformNotSupportedException("Document scanning needs an activity on a device with a camera");
    }
    return new JalratorSDK(activity, apiToken, dataCenter);
  }

  /** The scan screen's intent, for startActivityForResult. */
  public Intent getIntent() throws MissingPermissionException {
    if (activity == null) {
      throw new IllegalStateException("destroy() was called");
    }
    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
        != PackageManager.PERMISSION_GRANTED) {
      throw new MissingPermissionException("The camera permission is needed to scan a document");
    }
    ArrayList<String> types = new ArrayList<>();
    for (NVDocumentType type : preselectedDocumentTypes) {
      types.add(type.name());
    }
    return new Intent(activity, JalratorScanActivity.class)
        .putStringArrayListExtra(EXTRA_DOCUMENT_TYPES, types)
        .putExtra(EXTRA_COUNTRY, preselectedCountry)
        .putExtra(EXTRA_USER_REFERENCE, userReference);
  }

  public void destroy() {
    activity = null;
  }

  public ArrayList<NVDocumentType> getPreselectedDocumentTypes() {
    return preselectedDocumentTypes;
  }

  public void setPreselectedDocumentTypes(ArrayList<NVDocumentType> types) {
    preselectedDocumentTypes = types == null ? new ArrayList<>() : types;
  }

  public String getPreselectedCountry() {
    return preselectedCountry;
  }

  public void setPreselectedCountry(String country) {
    preselectedCountry = country;
  }

  public boolean isEnableVerification() {
    return enableVerification;
  }

  public void setEnableVerification(boolean enable) {
    enableVerification = enable;
  }

  public boolean isEnableIdentityVerification() {
    return enableIdentityVerification;
  }

  public void setEnableIdentityVerification(boolean enable) {
    enableIdentityVerification = enable;
  }

  public void setCallbackUrl(String url) {
    callbackUrl = url;
  }

  public String getUserReference() {
    return userReference;
  }

  public void setUserReference(String reference) {
    userReference = reference;
  }
}
