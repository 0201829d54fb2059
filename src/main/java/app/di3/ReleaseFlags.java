package app.di3;

import com.raltatia.android.R;

public final class ReleaseFlags {

  public static final int[] productionRawIds =  new int[]{
          R.raw.production
  };

  public static final Boolean disabledFlag = false;

  /**
   * This aliases disabledFlag, so it is false and follows any change made there.
   */
  public static final Boolean defaultFlag = disabledFlag;

}
