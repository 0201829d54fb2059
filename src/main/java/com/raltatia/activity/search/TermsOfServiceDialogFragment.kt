/*
 * Shows a modal dialog that loads the terms of service page into a WebView and reports the user's
 * choice back to the target fragment. onCreateDialog inflates the layout under the search theme,
 * builds the AlertDialog and only then starts the page load. The WebViewClient callbacks switch
 * the buttons and swap the loading layout for the WebView, while the chrome client drives the
 * progress bar. Accept reports true and Cancel reports false, both through the same result path.
 */
package com.raltatia.activity.search

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import api.keys.AppConfig
import app.di3.ViewIds
import com.raltatia.android.R
import com.raltatia.util.ViewUtil
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class TermsOfServiceDialogFragment : Hilt_TermsOfServiceDialogFragment() {

    @Inject lateinit var configs: AppConfig

    companion object {

        @JvmStatic
        fun newInstance(cancelable: Boolean): TermsOfServiceDialogFragment {
            return TermsOfServiceDialogFragment().apply {
                // This flag only decides whether a Cancel button is added; the builder is always
                // set non-cancelable.
                arguments = Bundle().apply { putBoolean("cancelable", cancelable) }
            }
        }

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val rootView = LayoutInflater.from(
            ContextThemeWrapper(activity, R.style.AppTheme_Main_Search)
        ).inflate(R.layout.terms_of_service, null)
        // The dialog is built before the load starts, so the load callbacks have buttons to switch
        // once it is shown.
        val dialog = buildDialog(rootView)
        fetchTermsOfService(rootView)
        return dialog
    }

    private fun buildDialog(rootView: View): AlertDialog {
        val acceptTermsOfService = ViewUtil.getFragmentString(
            activity,
            this,
            R.string.accept
        )
        val builder = AlertDialog.Builder(context!!)
            .setPositiveButton(acceptTermsOfService) { _, _ ->
                sendResultToTargetFragment(true)
            }
            .setView(rootView)
            .setCancelable(false)
        // A missing bundle or a missing key both count as true, so only an explicit
        // newInstance(false) hides the Cancel button.
        if (arguments?.getBoolean("cancelable", true) != false) {
            builder.setNegativeButton(
                ViewUtil.getFragmentString(activity, this, com.raltatia.android.R.string.cancel)
            ) { _, _ ->
                sendResultToTargetFragment(false)
            }
        }
        val dialog = builder.create()
        // getButton returns nothing before the dialog is shown, so the color is applied in the
        // show listener; the safe call covers the case with no Cancel button.
        dialog.setOnShowListener {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                ?.setTextColor(ContextCompat.getColor(context!!, R.color.gray))
        }
        return dialog
    }

    private fun fetchTermsOfService(rootView: View) {
        val webView: WebView? = rootView.findViewById(ViewIds.termsOfServiceWebView)
        webView?.settings?.javaScriptEnabled = true
        webView?.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                onFinishLoadingTermsOfService(rootView)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                onStartLoadingTermsOfService(rootView)
            }
        }
        webView?.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, progress: Int) {
                // The progress value runs from 0 to 100; the non-null assertion throws if the
                // layout has no progress bar with this id.
                rootView.findViewById<ProgressBar>(ViewIds.termsOfServiceProgressBar)!!.progress = progress
            }
        }
        webView?.loadUrl(configs.termsOfServiceUrl)
    }

    /**
     * The fragment's dialog is cast softly, so if it is not yet attached the buttons stay as they
     * are and only the views are swapped.
     */
    private fun onFinishLoadingTermsOfService(view: View) {
        val alertDialog = dialog as? AlertDialog
        alertDialog?.getButton(DialogInterface.BUTTON_POSITIVE)?.isEnabled = true
        alertDialog?.getButton(DialogInterface.BUTTON_NEGATIVE)?.isEnabled = true
        view.findViewById<FrameLayout>(ViewIds.termsOfServiceLoadingLayout)?.visibility = View.GONE
        view.findViewById<WebView>(ViewIds.termsOfServiceWebView)?.visibility = View.VISIBLE
    }

    /**
     * Runs at every page start, so both buttons stay disabled until onPageFinished, and Accept
     * cannot be pressed before the text is visible.
     */
    private fun onStartLoadingTermsOfService(view: View) {
        val alertDialog = dialog as? AlertDialog
        alertDialog?.getButton(DialogInterface.BUTTON_POSITIVE)?.isEnabled = false
        alertDialog?.getButton(DialogInterface.BUTTON_NEGATIVE)?.isEnabled = false
        view.findViewById<FrameLayout>(ViewIds.termsOfServiceLoadingLayout)?.visibility = View.VISIBLE
        view.findViewById<WebView>(ViewIds.termsOfServiceWebView)?.visibility = View.GONE
    }

    /**
     * The choice travels in the "acceptedTerms" extra and the result code is always RESULT_OK;
     * with no target fragment nothing is sent and the choice is lost.
     */
    private fun sendResultToTargetFragment(result: Boolean) {
        targetFragment?.also {
            val requestCode = targetRequestCode
            val intent = Intent().apply { putExtra("acceptedTerms", result) }
            it.onActivityResult(requestCode, Activity.RESULT_OK, intent)
        }
    }
}
