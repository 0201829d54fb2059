package app.di3;

import com.raltatia.android.R;

public final class ReleaseFlags {

  public static final int[] productionRawIds =  new int[]{
          R.raw.production
  };

  public static final Boolean IS_INTERNAL_FLAVOR = false;

  /**
   * This aliases IS_INTERNAL_FLAVOR, so it is false and follows any change made there.
   */
  public static final Boolean IS_GIG_FLAVOR = IS_INTERNAL_FLAVOR;

}
