/*
 * Shows a form page in a JavaScript-enabled WebView, reading the page address from the activity's
 * formUrl extra and closing the activity when it is missing. Navigation inside the page is routed
 * by exemptUrl: matching links, or all links when no exemptUrl is given, go to another app through
 * ACTION_VIEW. When the page asks for a file, the WebView's callback is parked in filePathCallback
 * and a PhotoPickerDialog is shown with this fragment as target. handleUri or handleDone later
 * answer that callback once and clear it.
 */
package com.raltatia.activity.webview

import app.ext.getIntOrDefault

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.raltatia.activity.account.PaymentsNavigation
import com.raltatia.activity.account.PhotoPickerDialog
import com.raltatia.android.R

class FormWebViewFragment : BaseFormWebViewFragment(), PaymentsNavigation {
    /**
     * Pending file-chooser callback from the WebView, non-null only between onShowFileChooser and
     * the next handleUri or handleDone.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    private fun showClaimPhotoDialog() {
        val dialogFragment = PhotoPickerDialog()
        // Request code 1002 and this fragment as target let the picker send its result back here.
        dialogFragment.setTargetFragment(
            this,
            1002,
        )
        dialogFragment.show(getActivity()!!.supportFragmentManager, "Claims Form photo")
    }

    override fun handleUri(uri: Uri?) {
        val cb = filePathCallback
        if (cb != null) {
            if (uri != null) {
                cb.onReceiveValue(arrayOf(uri))
            } else {
                // A null value tells the WebView the file choice was cancelled.
                cb.onReceiveValue(null)
            }
        }
        // Cleared even when no callback was pending, so a later result cannot reach a callback
        // that was already answered.
        filePathCallback = null
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Needed for the home (close) item to reach onOptionsItemSelected.
        setHasOptionsMenu(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activity = getActivity()!!
        val intent = activity.intent
        val formUrl = intent.getStringExtra("formUrl")
        // An absent or empty formUrl finishes the activity at once; onCreateView checks again for
        // null before loading.
        if (formUrl == null || formUrl.isEmpty()) {
            getActivity()?.finish()
            return
        }
        val actionBar = (activity as AppCompatActivity).supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close)
            val titleResId: Int = intent.getExtras().getIntOrDefault("titleId", 0)
            // A titleId of 0 means none was passed, and the title is then set to an empty string
            // rather than left at its default.
            if (titleResId != 0) {
                actionBar.setTitle(titleResId)
            } else {
                actionBar.setTitle("")
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val activity = getActivity()!!
        val originalIntent = activity.intent
        val extras = originalIntent.extras
        val exemptUrl = extras?.getString("exemptUrl")
        val webView = WebView(activity)
        val settings = webView.settings
        settings.javaScriptEnabled = true
        // matching links are opened outside the web view
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // With exemptUrl "done", a link containing "Done" matches because the check
                // ignores case, so it opens in an external app and the WebView does not load it.
                // Returning false lets the WebView load the link itself.
                if (url != null && (exemptUrl == null || url.contains(exemptUrl, true))) {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.setData(Uri.parse(url))
                    startActivity(intent)
                    return true
                }
                return false
            }

            // Applies the same rule as the string overload, so routing holds whichever of the two
            // callbacks the WebView calls.
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                if (request != null) {
                    val url = request.url.toString()
                    if (exemptUrl == null || url.contains(exemptUrl, true)) {
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.setData(Uri.parse(url))
                        startActivity(intent)
                        return true
                    }
                }
                return false
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                // Any earlier callback is answered with null before it is replaced, so no earlier
                // request from the page is left open.
                this@FormWebViewFragment.filePathCallback?.onReceiveValue(null)
                this@FormWebViewFragment.filePathCallback = filePathCallback
                showClaimPhotoDialog()
                // Returning true tells the WebView this fragment will invoke the callback itself.
                return true
            }
        }
        val formUrl = getActivity()!!.intent.getStringExtra("formUrl")
        if (formUrl != null) {
            webView.loadUrl(formUrl)
        }
        return webView
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home button shows the close icon set in onCreate and finishes the activity.
        if (item.itemId == android.R.id.home) {
            getActivity()?.finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun handleDone() {
        // Answers a pending chooser with null, as a cancel, and clears it so it cannot be answered
        // twice.
        filePathCallback?.onReceiveValue(null)
        filePathCallback = null
    }

    companion object
}
