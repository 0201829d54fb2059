package app.ui.webpage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.appbar.AppBarLayout;

import m5.a_2;
import m5.b_2;

import app.carcard.WebPageLayouts;
import app.carcard.WebPageViewIds;

/**
 * Binds the views of the webPage layout. Every field is non-null once built, since bind throws
 * instead of leaving one unset.
 */
public final class WebPageBinding implements a_2 {
  private final ConstraintLayout rootView;

  public final AppBarLayout appBar;

  public final ConstraintLayout rootLayout;

  public final ProgressBar progressBar;

  public final ImageView imageView;

  public final TextView titleView;

  public final WebView webView;

  private WebPageBinding(ConstraintLayout rootView, AppBarLayout appBar,
      ConstraintLayout rootLayout, ProgressBar progressBar,
      ImageView imageView, TextView titleView, WebView webView) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.rootLayout = rootLayout;
    this.progressBar = progressBar;
    this.imageView = imageView;
    this.titleView = titleView;
    this.webView = webView;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static WebPageBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null or addView throws.
   */
  public static WebPageBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout's own root rather than parent. It
    // is added to parent by hand afterwards.
    View root = inflater.inflate(WebPageLayouts.webPage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static WebPageBinding bind(View rootView) {
    // Leaves the block at the first missing view and reports its id.
    int id;
    missingId: {
      id = WebPageViewIds.appBar;
      AppBarLayout appBar = b_2.a(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      // The root doubles as rootLayout, so rootLayout and getRoot() are the same object. A root
      // that is not a ConstraintLayout throws ClassCastException here.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = WebPageViewIds.progressBar;
      ProgressBar progressBar = b_2.a(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = WebPageViewIds.imageView;
      ImageView imageView = b_2.a(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = WebPageViewIds.titleView;
      TextView titleView = b_2.a(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = WebPageViewIds.webView;
      WebView webView = b_2.a(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new WebPageBinding((ConstraintLayout) rootView, appBar, rootLayout, progressBar,
          imageView, titleView, webView);
    }
    // Resolves the first missing id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
