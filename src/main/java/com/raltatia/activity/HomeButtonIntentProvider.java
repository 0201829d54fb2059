/*
 * Lets an implementer supply the Intent to use for the home button.
 */
package com.raltatia.activity;

import android.content.Intent;

public interface HomeButtonIntentProvider {
    Intent getHomeButtonIntent();
}
