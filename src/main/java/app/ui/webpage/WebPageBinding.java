/*
 * Binds the web_page layout: an app bar, progress bar, image view, title view and WebView, all
 * found under a ConstraintLayout root. inflate creates the tree without attaching it, adds it to
 * the parent when asked, then calls bind. bind checks each child in a fixed order and throws a
 * NullPointerException naming the first id not found.
 */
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

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltatia.android.R;

public final class WebPageBinding implements ViewBinding {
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

  public static WebPageBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToParent true needs a non-null parent, because the root is added to it after
    // inflation.
    View root = inflater.inflate(R.layout.web_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static WebPageBinding bind(View rootView) {
    // Leaves the block at the first missing view and reports its id.
    int id;
    missingId: {
      // The app bar is checked first, so a layout missing both the app bar and the WebView reports
      // the app bar.
      id = R.id.appBar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      // rootLayout is the root itself rather than a looked-up child, so rootLayout and getRoot
      // return the same view. The cast throws ClassCastException if the root is not a
      // ConstraintLayout.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.titleView;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new WebPageBinding((ConstraintLayout) rootView, appBar, rootLayout, progressBar,
          imageView, titleView, webView);
    }
    // For example, with every view present except the WebView, id is R.id.webView and the message
    // names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
