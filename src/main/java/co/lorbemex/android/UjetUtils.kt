/*
 * Collects static helpers for an Android SDK's UI layer: fragment and dialog navigation inside
 * R.id.fragment_container, runtime permission checks and requests, locale switching, theming of
 * views and buttons, text linkification, and small parsing and I/O helpers. Every member is a
 * @JvmStatic function or @JvmField on one object, so Java callers use them as plain statics. Two
 * pieces of mutable state live here: pendingCallback, which finishPendingCallback fires and
 * clears, and sdkClosed, which lets showWebViewErrorAndClose act only on its first call. Most
 * fragment helpers need the calling fragment to be added and attached to a FragmentManager and
 * return silently otherwise. Styling helpers take colours and typeface from the SettingsManager
 * passed in and pick dark or light resource variants by its isDarkMode flag.
 */
package co.lorbemex.android

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.pm.PackageManager.NameNotFoundException
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.media.AudioManager
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.os.Vibrator
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.util.Base64
import android.util.Patterns
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import android.webkit.URLUtil
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.ColorInt
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction


import co.lorbemex.android.app.request.photo.selected.PhotoSelectedDialogFragment
import co.lorbemex.android.app.request.photo.source.PhotoSourceDialogFragment
import co.lorbemex.android.app.request.screenshot.confirm.ScreenshotConfirmDialogFragment
import co.lorbemex.android.app.request.screenshot.preview.ScreenshotPreviewDialogFragment
import co.lorbemex.android.app.request.text.TextRequestDialogFragment
import co.lorbemex.android.app.request.video.preview.VideoPreviewDialogFragment
import co.lorbemex.android.app.request.video.source.VideoSourceDialogFragment
import co.lorbemex.android.common.TaskCallback
import co.lorbemex.android.libs.FancyButtons.FancyButton
import co.lorbemex.android.libs.picker.Picker

import com.google.android.material.button.MaterialButton

import java.io.BufferedReader
import java.io.Closeable
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.UnsupportedEncodingException
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.Executors

import kotlin.math.max

import org.json.JSONException
import org.json.JSONObject
import androidx.localbroadcastmanager.content.LocalBroadcastManager

object UjetUtils {

    /**
     * Becomes true once showWebViewErrorAndClose has shown its toast and sent its broadcast;
     * nothing in this object sets it back to false, so later calls to that method return early.
     */
    @JvmField
    var sdkClosed = false

    /**
     * The latest pending callback, finished by [finishPendingCallback].
     */
    @JvmField
    var pendingCallback: UjetResponseCallback? = null

    @JvmStatic
    fun finishPendingCallback() {
        // Invokes onFinished on the stored callback and then drops the reference, so a second call
        // with nothing stored in between does nothing; a null pendingCallback is a no-op.
        pendingCallback?.onFinished()
        pendingCallback = null
    }

    /**
     * Checks if the config object is missing.
     *
     * @param context
     * @return true if missing, otherwise false
     */
    @JvmStatic
    fun isConfigMissing(context: Context): Boolean {
        return AppConfig.INSTANCE == null
    }

    @JvmStatic
    fun isAppInForeground(context: Context): Boolean {
        // A missing ActivityManager or a null process list both count as not in the foreground.
        val activityManager =
            context.applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
                ?: return false
        val runningProcesses = activityManager.runningAppProcesses ?: return false
        // True only when some running process reports exactly IMPORTANCE_FOREGROUND and lists this
        // app's package in pkgList; processes at lower importance levels, such as visible or
        // foreground-service, give false.
        return runningProcesses.any {
            it.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                it.pkgList.any { pkg -> pkg == context.packageName }
        }
    }

    /**
     * Check if app's UI is running.
     *
     * @param context
     * @param allowedActivities A list of Activities.
     * @return true if any of the specified allowedActivities is running, otherwise false
     */
    @JvmStatic
    fun hasActivityRunning(context: Context, vararg allowedActivities: Class<out Activity?>): Boolean {
        var isUiRunning = false
        val activityManager =
            context.applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
                ?: return false
        // Each task contributes only its top activity, rendered by ComponentName.toString() as
        // ComponentInfo{package/class}; activities below the top of a task are never seen.
        val runningTasks = mutableListOf<String>()
        val runningTaskInfo = activityManager.getRunningTasks(Int.MAX_VALUE)
        for (i in runningTaskInfo.indices) {
            runningTasks.add(0, runningTaskInfo[i].topActivity.toString())
        }
        for (allowedActivity in allowedActivities) {
            // The expected string is rebuilt in the same format, so for package p and activity
            // class p.ui.Main it looks for ComponentInfo{p/p.ui.Main}; an activity whose class
            // belongs to another package never matches. The loop does not stop early, but the
            // result is true if any listed class matches.
            if (runningTasks.contains("ComponentInfo{" + context.packageName + "/" + allowedActivity.name + "}")) {
                isUiRunning = true
            }
        }
        return isUiRunning
    }

    @JvmStatic
    fun runOnMainThread(runnable: Runnable) {
        // A new Handler on the main looper is created per call; on the main thread the runnable
        // runs synchronously before this method returns, otherwise it is queued and runs later.
        val handler = Handler(Looper.getMainLooper())
        if (Looper.myLooper() == handler.looper) {
            runnable.run()
        } else {
            handler.post(runnable)
        }
    }

    @JvmStatic
    fun runDelayed(runnable: Runnable, delayMs: Long) {
        // Always posts, even when called on the main thread, so the runnable never runs before
        // this method returns; a delay of 0 still defers it to a later pass of the message loop.
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed(runnable, delayMs)
    }

    @JvmStatic
    fun <T> requireNonNull(obj: T?): T {
        // Throws a NullPointerException without a message; requireNonNullWithMessage gives the
        // failure some context.
        if (obj == null) {
            throw NullPointerException()
        }
        return obj
    }

    @JvmStatic
    fun <T : Any> requireNonNullWithMessage(obj: T?, message: Any?): T {
        if (obj == null) {
            // The message is converted with toString(), so a null message gives the text null.
            throw NullPointerException(message.toString())
        }
        return obj
    }

    @JvmStatic
    fun hasUjetFragmentInBackStack(fragment: Fragment): Boolean {
        var containsUjetFragment = false
        // A detached fragment, or one without a manager, reports false without touching any
        // manager.
        if (fragment.isAdded && fragment.fragmentManager != null) {
            val fragmentManager = fragment.fragmentManager
            // Pending transactions run first, so fragments added or removed by commits still
            // queued are reflected in the list scanned below.
            fragmentManager!!.executePendingTransactions()
            // Scans the fragments currently added to the manager, not back stack entries; the
            // first match from isUjetFragment ends the loop.
            for (children in fragmentManager.fragments) {
                if (isUjetFragment(children)) {
                    containsUjetFragment = true
                    break
                }
            }
        }
        return containsUjetFragment
    }

    @JvmStatic
    fun replaceUjetFragment(activity: AppCompatActivity, f: Fragment, tag: String?) {
        val fragmentManager = activity.supportFragmentManager ?: return
        // When a fragment with this tag already exists, nothing is removed or added.
        if (fragmentManager.findFragmentByTag(tag) == null) {
            // Remove every SDK fragment before adding the new one.
            val transaction = fragmentManager.beginTransaction()
            for (fragment in fragmentManager.fragments) {
                // The package-prefix test is wider than isUjetFragment: every fragment whose class
                // lives under co.lorbemex.android is removed, not only the seven request dialogs.
                if (fragment.javaClass.name.startsWith("co.lorbemex.android.")) {
                    transaction.remove(fragment)
                }
            }
            // Both commits are skipped once the manager has saved its state, because commit()
            // throws IllegalStateException then; the removals are therefore not applied either.
            if (!fragmentManager.isStateSaved) {
                // Removal is committed as its own transaction before the replace, so the new back
                // stack entry records only the replace, and popping it later does not bring the
                // removed fragments back.
                transaction.commit()
                fragmentManager.beginTransaction().replace(R.id.fragment_container, f, tag)
                    .addToBackStack(null).commit()
            }
        }
    }

    @JvmStatic
    fun isUjetFragment(fragment: Fragment?): Boolean {
        // Only the seven request dialog types count; null or any other fragment gives false.
        return fragment is PhotoSourceDialogFragment ||
            fragment is PhotoSelectedDialogFragment ||
            fragment is ScreenshotConfirmDialogFragment ||
            fragment is ScreenshotPreviewDialogFragment ||
            fragment is VideoSourceDialogFragment ||
            fragment is VideoPreviewDialogFragment ||
            fragment is TextRequestDialogFragment
    }

    @JvmStatic
    fun replaceFragment(fragment: UjetBaseFragment, nextFragment: UjetBaseFragment, tag: String?) {
        val manager = fragment.fragmentManager
        // Navigation is silently skipped when the current fragment is detached or has no manager,
        // so callers get no signal that it did not happen.
        if (!fragment.isAdded || manager == null) {
            return
        }
        val transaction = manager.beginTransaction()
        // The back stack entry is named with the current fragment's tag, so a later pop by that
        // name can return to this point; TRANSIT_FRAGMENT_OPEN selects the standard opening
        // transition.
        transaction.replace(R.id.fragment_container, nextFragment, tag)
            .addToBackStack(fragment.tag)
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            .commit()
    }

    @JvmStatic
    fun clearAndReplaceFragment(fragment: UjetBaseFragment, nextFragment: UjetBaseFragment, tag: String?) {
        val manager = fragment.fragmentManager
        if (!fragment.isAdded || manager == null) {
            return
        }
        // popBackStackImmediate pops the top entry synchronously, so the replace below is built on
        // the stack as it stands after the pop; with an empty back stack it pops nothing and
        // returns false.
        manager.popBackStackImmediate()
        val transaction = manager.beginTransaction()
        transaction.replace(R.id.fragment_container, nextFragment, tag)
            .addToBackStack(fragment.tag)
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            .commit()
    }

    @JvmStatic
    fun replaceFragmentAfterPop(fragment: UjetBaseFragment, nextFragment: UjetBaseFragment, tag: String?) {
        val manager = fragment.fragmentManager
        if (!fragment.isAdded || manager == null) {
            return
        }
        if (manager.backStackEntryCount > 0) {
            // Clear every backstack before adding the next fragment
            // if null is used instead, only the last fragment will be popped from the backstack
            val rootBackStackId = manager.getBackStackEntryAt(0).id
            // popBackStack is asynchronous, but the pop is queued ahead of the transaction
            // committed below, so the manager runs the pop first and the new fragment ends up as
            // the only back stack entry.
            manager.popBackStack(rootBackStackId, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
        // The new entry is added with a null name, so Back from it returns to the container state
        // left after the full pop.
        val transaction = manager.beginTransaction()
        transaction.replace(R.id.fragment_container, nextFragment, tag)
            .addToBackStack(null)
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            .commit()
    }

    @JvmStatic
    fun hasCallPermissions(context: Context): Boolean {
        // All three permissions must be granted; a missing one gives false.
        return hasPermissions(
            context,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
    }

    @JvmStatic
    fun hasAudioPermissions(context: Context): Boolean {
        // From API level S, BLUETOOTH_CONNECT is a runtime permission and is required alongside
        // RECORD_AUDIO; below S only RECORD_AUDIO is checked.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            hasPermissions(context, Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH_CONNECT)
        } else {
            hasPermissions(context, Manifest.permission.RECORD_AUDIO)
        }
    }

    @JvmStatic
    fun hasPermissions(context: Context, vararg permissions: String): Boolean {
        // all() on an empty vararg returns true, so a call with no permissions reports them as
        // granted.
        return permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
    }

    @JvmStatic
    fun requestMediaPermissions(fragment: Fragment) {
        // The result is delivered to this fragment's onRequestPermissionsResult with request code
        // 7, which the handler has to match; the set asked for is the same one hasCallPermissions
        // checks.
        fragment.requestPermissions(
            arrayOf(
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ),
            7
        )
    }

    @JvmStatic
    fun requestAudioPermissions(fragment: Fragment, requestCode: Int) {
        // Mirrors hasAudioPermissions, so on each API level the requested set equals the checked
        // set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            fragment.requestPermissions(
                arrayOf(
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.BLUETOOTH_CONNECT
                ),
                requestCode
            )
        } else {
            fragment.requestPermissions(
                arrayOf(
                    Manifest.permission.RECORD_AUDIO
                ),
                requestCode
            )
        }
    }

    @JvmStatic
    fun setLocaleFromTag(context: Context, tag: String): Boolean {
        // Returns what updateLocale reports: true only when the parsed locale differs from the
        // current one.
        val locale = Locale.forLanguageTag(tag) ?: return false
        return updateLocale(context, locale)
    }

    @JvmStatic
    fun updateLocale(context: Context, locale: Locale): Boolean {
        val oldLocale = getCurrentLocale(context)
        // Equal locales return early, so resources are not reconfigured and no debug line is
        // logged.
        if (oldLocale == locale) {
            return false
        }
        // The fresh Configuration carries only the locale, which updateConfiguration applies to
        // this context's Resources.
        val configuration = Configuration()
        configuration.setLocale(locale)
        val resources = context.resources
        resources.updateConfiguration(configuration, resources.displayMetrics)
        Logger.debug("Updated locale to %s in %s", locale, context)
        return true
    }

    @JvmStatic
    fun getCurrentLocale(context: Context): Locale {
        // From API N the configuration holds a LocaleList, whose first entry is the primary
        // locale; older releases expose a single locale field.
        return if (Build.VERSION_CODES.N <= Build.VERSION.SDK_INT) {
            context.resources.configuration.locales[0]
        } else {
            @Suppress("DEPRECATION")
            context.resources.configuration.locale
        }
    }

    @JvmStatic
    fun <E> ArrayList<E>.addIfTrue(condition: Boolean?, item: E): ArrayList<E> {
        // A null condition counts as false; the same list is returned so addIfTrue calls can be
        // chained.
        if (condition == true) {
            add(item)
        }
        return this
    }

    @JvmStatic
    fun createFilter(flags: Int): MenuFilter {
        // Only the bit with value 2 is tested: flags 3 or 2 add a VisibleMenuFilter, while flags 1
        // or 0 leave the list empty and build the MenuChain with no filters.
        val filters: ArrayList<MenuFilter> = arrayListOf<MenuFilter>()
            .addIfTrue((flags and 2) > 0, VisibleMenuFilter())
        return MenuChain(filters)
    }

    @JvmStatic
    fun <T> filterList(items: List<T>, filter: Predicate<T>): List<T> {
        // Returns a new list, in the original order, of items for which filter.test is true; the
        // input list is not modified.
        return items.filter { item -> filter.test(item) }
    }

    @JvmStatic
    fun getMetaDataString(context: Context, key: String): String? {
        var result: String? = null
        try {
            val packageName = context.applicationContext.packageName
            // A manifest without a meta-data block gives null without logging; a missing package
            // is logged and also gives null.
            val applicationInfo =
                context.applicationContext.packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
                    ?: return null
            val metaData = applicationInfo.metaData ?: return null
            // Bundle.getString returns null when the key is absent or holds a value that is not a
            // String, such as a numeric meta-data value.
            result = metaData.getString(key)
        } catch (e: NameNotFoundException) {
            Logger.warning(e, "%s not found", key)
        } catch (e: NullPointerException) {
            Logger.warning(e, "%s not found", key)
        }
        return result
    }

    @JvmStatic
    fun isServiceRunning(context: Context, serviceClass: Class<*>): Boolean {
        val activityManager =
            context.applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
                ?: return false
        // A service counts only when its class name matches exactly and its process name equals
        // this process's name; the same service running in another process of the app gives false.
        for (service in activityManager.getRunningServices(Int.MAX_VALUE)) {
            if (serviceClass.name == service.service.className) {
                // The current process name is looked up again for each matching service, by
                // finding the running app process whose pid equals Process.myPid().
                val processManager =
                    context.applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
                val myPid = Process.myPid()
                val currentProcessName =
                    processManager?.runningAppProcesses?.firstOrNull { it.pid == myPid }?.processName
                if (service.process == currentProcessName) {
                    return true
                }
            }
        }
        return false
    }

    @JvmStatic
    fun loadImage(imageView: ImageView, imageURL: String?, radius: Int) {
        // A null URL hides the view with INVISIBLE, so its layout space is kept; visibility is
        // changed only on this branch.
        if (imageURL == null) {
            imageView.visibility = View.INVISIBLE
        } else {
            ImageLoader.with(imageView.context)
                .load(imageURL)
                .setRadius(radius)
                .into(imageView)
        }
    }

    @JvmStatic
    fun showOverLockScreen(activity: Activity): Boolean {
        val window = activity.window
        // The window flags cover releases before O_MR1, where the Activity methods below do not
        // exist; on newer releases both mechanisms are set. The method always returns true.
        window.addFlags(
            WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
                or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
        )
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            activity.setShowWhenLocked(true)
            activity.setTurnScreenOn(true)
        }
        return true
    }

    @JvmStatic
    fun getStringByName(context: Context, name: String): String? {
        // getIdentifier returns 0 when the app package has no string resource with this name,
        // which maps to null here instead of a Resources.NotFoundException from getString.
        @SuppressLint("DiscouragedApi") val id =
            context.resources.getIdentifier(name, "string", context.packageName)
        return if (id == 0) {
            // No such resource exists.
            null
        } else context.getString(id)
    }

    @JvmStatic
    fun readStreamToString(`is`: InputStream?): String? {
        `is` ?: return null
        val sb = StringBuilder()
        // InputStreamReader uses the platform default charset, which is UTF-8 on Android.
        val br = BufferedReader(InputStreamReader(`is`))
        var line: String?
        try {
            // Every line gets a trailing newline and line terminators are normalised, so input
            // a\r\nb becomes a\nb\n even though the source had no final newline.
            while (br.readLine().also { line = it } != null) {
                sb.append(line)
                sb.append("\n")
            }
        } catch (e: IOException) {
            // After an IOException the text read so far is still returned, not null; only a null
            // stream gives null.
            e.printStackTrace()
        } finally {
            // Closing the reader also closes the stream that was passed in, so callers cannot read
            // it afterwards.
            closeQuietly(br)
        }
        return sb.toString()
    }

    @JvmStatic
    fun isValidToken(token: String?): Boolean {
        if (TextUtils.isEmpty(token)) {
            return false
        }
        // Trailing empty chunks are dropped before counting: x.y.z has three chunks, while x.y.
        // has only two and fails; an empty middle chunk, as in x..z, still counts and then fails
        // the JSON check.
        val tokenChunks = token!!.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (tokenChunks.size != 3) {
            return false
        }
        // Only the middle chunk is decoded; malformed Base64 makes Base64.decode throw
        // IllegalArgumentException, which is turned into false here.
        val jsonTokenPayload = try {
            decodeBase64(tokenChunks[1])
        } catch (e: IllegalArgumentException) {
            null
        } ?: return false
        // Check if payload is a valid json.
        return try {
            // The payload must parse as a JSON object; a JSON array or a bare value throws
            // JSONException and gives false.
            JSONObject(jsonTokenPayload)
            true
        } catch (e: JSONException) {
            false
        }
    }

    @JvmStatic
    fun decodeBase64(input: String): String? {
        return try {
            // URL_SAFE expects - and _ in place of + and /, and Android's decoder also accepts
            // input without = padding.
            val decoded = Base64.decode(input, Base64.URL_SAFE) ?: return null
            // The bytes are read as UTF-8, and malformed sequences become replacement characters
            // instead of an error.
            String(decoded, charset("UTF-8"))
        } catch (e: UnsupportedEncodingException) {
            null
        }
    }

    @JvmStatic
    fun getAppName(context: Context): String {
        val packageManager = context.packageManager
        var applicationInfo: ApplicationInfo? = null
        applicationInfo = try {
            // Falls back to the literal Unknown when this package cannot be found.
            packageManager.getApplicationInfo(context.applicationInfo.packageName, 0)
        } catch (e: NameNotFoundException) {
            null
        }
        return (
            if (applicationInfo != null)
                packageManager.getApplicationLabel(
                    applicationInfo
                )
            else
                "Unknown"
            ) as String
    }

    @JvmStatic
    fun getAppVersion(context: Context): String? {
        return try {
            val pInfo =
                context.applicationContext.packageManager.getPackageInfo(context.applicationContext.packageName, 0)
            // versionName can itself be null when the manifest sets none; any exception, not only
            // NameNotFoundException, gives Unknown Version.
            pInfo.versionName
        } catch (e: Exception) {
            "Unknown Version"
        }
    }

    @JvmStatic
    fun <T> joinWithSeparator(stringList: Iterable<T>?, separator: String?): String? {
        // Null input gives null, an empty iterable gives an empty string, and a single null
        // element also gives an empty string.
        if (stringList == null) {
            return null
        }
        val iterator = stringList.iterator()
        if (iterator != null) {
            if (iterator.hasNext()) {
                val firstElement = iterator.next()
                // A single element is returned through toString without building a buffer.
                if (!iterator.hasNext()) {
                    return firstElement?.toString() ?: ""
                } else {
                    val buffer = StringBuilder(256)
                    // Null elements are skipped but their separator is still written, so [a, null,
                    // b] joined with a comma gives a,,b; a null separator joins the elements with
                    // nothing between them.
                    firstElement?.also { buffer.append(firstElement) }
                    while (iterator.hasNext()) {
                        if (separator != null) {
                            buffer.append(separator)
                        }
                        val element = iterator.next()
                        element?.also { buffer.append(element) }
                    }
                    return buffer.toString()
                }
            } else {
                return ""
            }
        }
        return null
    }

    @JvmStatic
    fun isWebUrl(text: String): Boolean {
        // find() accepts a match anywhere, so a sentence that merely contains a web address
        // returns true.
        return Patterns.WEB_URL.matcher(text).find()
    }

    @JvmStatic
    fun sendEmail(context: Context, to: String, subject: String) {
        // The recipient goes into the opaque part without encoding, while the subject is
        // percent-encoded into the mailto query.
        val uri = Uri.Builder().scheme("mailto").encodedOpaquePart(to + "?subject=" + Uri.encode(subject)).build()
        val intent = Intent(Intent.ACTION_SENDTO, uri)
        // The subject is also set as EXTRA_SUBJECT when non-empty, so it reaches mail apps that
        // read extras instead of the mailto query; an empty subject still appears as an empty
        // subject= query.
        intent.putExtra(Intent.EXTRA_TEXT, "")
        if (subject.isNotEmpty()) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        }
        context.startActivity(Intent.createChooser(intent, "Send email."))
    }

    @JvmStatic
    fun hasNoUjetFragment(activity: AppCompatActivity): Boolean {
        // Uses the same package-prefix test as replaceUjetFragment, so any fragment from this
        // SDK's package, not only the request dialogs, makes the result false.
        val fragmentManager = activity.supportFragmentManager
        if (fragmentManager != null) {
            for (fragment in fragmentManager.fragments) {
                if (fragment.javaClass.name.startsWith("co.lorbemex.android.")) {
                    return false
                }
            }
        }
        return true
    }

    @JvmStatic
    fun downloadFile(url: String?, path: String, timeout: Int, callback: TaskCallback<String>) {
        // Reuse the file if it was already downloaded.
        val file = File(path)
        // A cached file is accepted only if it is a regular file with at least one byte; the
        // callback then fires synchronously on the calling thread and the URL is not consulted.
        if (file.isFile && file.exists() && file.length() > 0L) {
            callback.onTaskSuccess(path)
            return
        }
        if (url == null) {
            // A null URL also fails synchronously, before any thread is created.
            callback.onTaskFailure()
            return
        }
        val builder = HttpRequest.HttpRequestBuilder(url, null, HttpMethod.Get)
        builder.timeout = timeout
        val request = builder.build()
        // The file, path, URL and caller's callback all go to DownloadToFileCallback, so the
        // outcome of the network path is reported through it, not here.
        val task = HttpRequestTask(request, DownloadToFileCallback(file, path, url, callback))
        // Each download gets its own single-thread executor; calling shutdown() right after
        // execute lets the queued task finish and the thread end, so no executor has to be kept or
        // closed later.
        val executor = Executors.newSingleThreadExecutor()
        executor.execute(task)
        executor.shutdown()
    }

    @JvmStatic
    fun showRequestDialog(fragment: Fragment, requestType: RequestType) {
        val fragmentManager = fragment.fragmentManager
        if (fragment.isAdded && fragmentManager != null) {
            // Always passes ChannelNone, so a TEXT request opened this way gets false for the chat
            // flag.
            addRequestDialog(fragmentManager, requestType, ChannelType.ChannelNone)
        }
    }

    @JvmStatic
    fun addRequestDialog(manager: FragmentManager, requestType: RequestType, channel: ChannelType) {
        // Each request type maps to one dialog class and a tag equal to that class's simple name;
        // any other type leaves the fragment null and adds nothing.
        val fragment: Fragment?
        val tag: String?
        if (requestType == RequestType.PHOTO) {
            fragment = PhotoSourceDialogFragment()
            tag = "PhotoSourceDialogFragment"
        } else if (requestType == RequestType.PHOTO_PREVIEW) {
            fragment = PhotoSelectedDialogFragment()
            tag = "PhotoSelectedDialogFragment"
        } else if (requestType == RequestType.SCREENSHOT_PREVIEW) {
            fragment = ScreenshotPreviewDialogFragment()
            tag = "ScreenshotPreviewDialogFragment"
        } else if (requestType == RequestType.SCREENSHOT) {
            fragment = ScreenshotConfirmDialogFragment()
            tag = "ScreenshotConfirmDialogFragment"
        } else if (requestType == RequestType.TEXT) {
            val isChat = channel == ChannelType.ChannelChat
            fragment = TextRequestDialogFragment()
            val bundle = Bundle()
            // The boolean under TextRequestDialogFragmentKey is true only for ChannelChat.
            bundle.putBoolean("TextRequestDialogFragmentKey", isChat)
            fragment.arguments = bundle
            tag = "TextRequestDialogFragment"
        } else if (requestType == RequestType.VIDEO) {
            fragment = VideoSourceDialogFragment()
            tag = "VideoSourceDialogFragment"
        } else if (requestType == RequestType.VIDEO_PREVIEW) {
            fragment = VideoPreviewDialogFragment()
            tag = "VideoPreviewDialogFragment"
        } else {
            fragment = null
            tag = null
        }
        if (fragment != null) {
            // The dialog is added with no container id and no back stack entry; commit() throws if
            // the manager has already saved its state.
            manager.beginTransaction().add(fragment, tag).commit()
        }
    }

    @JvmStatic
    fun notifyByRingerMode(context: Context) {
        val audioManager =
            context.applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager? ?: return
        // Silent mode does nothing, vibrate mode vibrates for 500 ms, and normal mode plays the
        // default notification sound once.
        when (audioManager.ringerMode) {
            AudioManager.RINGER_MODE_SILENT -> {}
            AudioManager.RINGER_MODE_VIBRATE -> {
                val vibrator =
                    context.applicationContext.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
                vibrator?.vibrate(500)
            }
            // Any Exception here, including the one a null ringtone from getRingtone would cause,
            // is caught and printed and does not propagate.
            AudioManager.RINGER_MODE_NORMAL -> try {
                val notification = RingtoneManager
                    .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                val r = RingtoneManager
                    .getRingtone(context.applicationContext, notification)
                r.play()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Style views
     */
    @JvmStatic
    fun applyBackground(style: SettingsManager, view: View) {
        // The drawable is loaded without a theme, and its colours are then changed in place before
        // it is set on the view.
        val background =
            view.context.resources.getDrawable(R.drawable.ujet_fragment_background)
        if (background != null) {
            if (background is LayerDrawable) {
                // With two or more layers, layer 0 takes the surface colour and layer 1 the
                // overlay colour, and any further layers stay as they are; a single layer gets
                // only the surface colour, and a drawable that is not a LayerDrawable is coloured
                // directly.
                if (background.numberOfLayers > 1) {
                    setDrawableColor(background.getDrawable(0), style.surfaceColor())
                    setDrawableColor(background.getDrawable(1), style.overlayColor())
                } else if (background.numberOfLayers > 0) {
                    setDrawableColor(background.getDrawable(0), style.surfaceColor())
                }
            } else {
                setDrawableColor(background, style.surfaceColor())
            }
            // Restore the padding after setting the background.
            val paddingLeft = view.paddingLeft
            val paddingRight = view.paddingRight
            val paddingBottom = view.paddingBottom
            val paddingTop = view.paddingTop
            // Assigning a background can replace the view's padding with the drawable's own
            // padding, so the four values captured above are written back right after.
            view.background = background
            view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
        }
    }

    @JvmStatic
    fun setDrawableColor(drawable: Drawable, color: Int) {
        // Only ShapeDrawable, GradientDrawable and ColorDrawable are recoloured; any other
        // drawable type, such as a bitmap, is left unchanged.
        if (drawable is ShapeDrawable) {
            drawable.paint.color = color
        } else if (drawable is GradientDrawable) {
            drawable.setColor(color)
        } else if (drawable is ColorDrawable) {
            drawable.color = color
        }
    }

    @JvmStatic
    fun applyTypeface(style: SettingsManager, view: TextView) {
        // The style of the existing typeface, such as bold or italic, is carried over to the
        // configured typeface; with no typeface set, the configured one is used as is.
        if (view.typeface != null) {
            view.setTypeface(style.typeface(), view.typeface.style)
        } else {
            view.typeface = style.typeface()
        }
    }

    @JvmStatic
    fun styleEditText(style: SettingsManager, editText: EditText) {
        // Differs from styleEditTextPrimary only in text colour: primary text colour here, header
        // text colour there.
        editText.setTextColor(style.primaryTextColor())
        editText.setHintTextColor(style.hintTextColor())
        // backgroundTintList tints the EditText's own background drawable with the primary colour.
        editText.backgroundTintList = ColorStateList.valueOf(style.primaryColor())
    }

    @JvmStatic
    fun styleEditTextPrimary(style: SettingsManager, editText: EditText) {
        editText.setTextColor(style.headerTextColor())
        editText.setHintTextColor(style.hintTextColor())
        editText.backgroundTintList = ColorStateList.valueOf(style.primaryColor())
    }

    @JvmStatic
    fun applyBackgroundTint(style: SettingsManager, view: View) {
        // SRC_IN keeps the background's alpha shape and replaces its colour: in dark mode the
        // fully transparent colour makes the whole background invisible, and in light mode it
        // turns solid white wherever it was drawn.
        @ColorInt val color = if (style.isDarkMode) Color.argb(0, 0, 0, 0) else Color.WHITE
        view.background.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
            color,
            BlendModeCompat.SRC_IN
        )
    }

    @JvmStatic
    fun applyBlendedColorFilter(drawable: Drawable, @ColorInt colorFilter: Int, blendMode: BlendModeCompat) {
        drawable.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
            colorFilter,
            blendMode
        )
    }

    @JvmStatic
    fun applyPrimaryTextColor(style: SettingsManager, view: TextView) {
        view.setTextColor(style.primaryTextColor())
    }

    @JvmStatic
    fun applyHeaderTextColor(style: SettingsManager, view: TextView) {
        view.setTextColor(style.headerTextColor())
    }

    @JvmStatic
    fun applyTertiaryTextColor(style: SettingsManager, view: TextView) {
        // This and the following text colour helpers pick between a dark and a light colour
        // resource by style.isDarkMode, resolved through style.context.
        view.setTextColor(
            if (style.isDarkMode) DesignUtil.getColor(
                style.context,
                R.color.ujet_text_tertiary_dark
            ) else DesignUtil.getColor(style.context, R.color.ujet_text_tertiary_light)
        )
    }

    @JvmStatic
    fun applyRemoteMessageTextColor(style: SettingsManager, view: TextView) {
        view.setTextColor(
            if (style.isDarkMode) DesignUtil.getColor(
                style.context,
                R.color.ujet_chat_remote_message_text_color_dark
            ) else DesignUtil.getColor(style.context, R.color.ujet_chat_remote_message_text_color)
        )
    }

    @JvmStatic
    fun applyRemoteLinkColor(style: SettingsManager, view: TextView) {
        // Links use the same colour pair as remote message text, so inside remote messages they
        // are not set apart by colour.
        view.setLinkTextColor(
            if (style.isDarkMode) DesignUtil.getColor(
                style.context,
                R.color.ujet_chat_remote_message_text_color_dark
            ) else DesignUtil.getColor(style.context, R.color.ujet_chat_remote_message_text_color)
        )
    }

    @JvmStatic
    fun applyLocalMessageTextColor(style: SettingsManager, view: TextView) {
        view.setTextColor(
            if (style.isDarkMode)
                DesignUtil.getColor(
                    style.context,
                    R.color.ujet_chat_local_message_text_color_dark
                )
            else DesignUtil.getColor(style.context, R.color.ujet_chat_local_message_text_color)
        )
    }

    /**
     * Gets a color with its alpha halved
     *
     * @param color A color to be scaled
     * @return The scaled color
     */
    @JvmStatic
    fun withHalfAlpha(@ColorInt color: Int): Int {
        // Integer division halves alpha rounding down: opaque 255 becomes 127, and alpha 1 becomes
        // 0.
        return ColorUtils.setAlphaComponent(color, Color.alpha(color) / 2)
    }

    /**
     * Darkens a color using a preset algorithm.
     * @param color A color to be darkened
     * @return The darkened color
     */
    @JvmStatic
    fun darkenColor(@ColorInt color: Int): Int {
        // Black is detected ignoring alpha; its channels cannot go lower, so black is darkened by
        // halving its alpha instead, and opaque black becomes alpha 127.
        return if (ColorUtils.setAlphaComponent(color, 255) == Color.BLACK) {
            ColorUtils.setAlphaComponent(color, (Color.alpha(color) * .5f).toInt())
        } else {
            // Other colours lose 25 on each channel, clamped at 0, with alpha kept: 0xFF808080
            // becomes 0xFF676767 and 0xFF100040 becomes 0xFF000027.
            val deltaRGB = 25
            val a = Color.alpha(color)
            val r = Color.red(color)
            val g = Color.green(color)
            val b = Color.blue(color)
            Color.argb(a, max(0, r - deltaRGB), max(0, g - deltaRGB), max(0, b - deltaRGB))
        }
    }

    @JvmStatic
    fun styleSecondaryButton(style: SettingsManager, fancyButton: FancyButton) {
        // Colours swap on focus: secondary background with primary text normally, primary
        // background with secondary text when focused; disabled text and border use the primary
        // colour at half alpha.
        fancyButton.setBackgroundColor(style.secondaryColor())
        fancyButton.setFocusBackgroundColor(style.primaryColor())
        fancyButton.setTextColor(style.primaryColor())
        fancyButton.setFocusTextColor(style.secondaryColor())
        fancyButton.setDisabledTextColor(withHalfAlpha(style.primaryColor()))
        fancyButton.setRadius(style.cornerRadius().toInt())
        // The 2 dp border is converted to pixels for the device density and truncated, giving 6 px
        // at density 3.0 and 3 px at 1.5.
        val borderWidth = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            2f,
            style.context.resources.displayMetrics
        ).toInt()
        fancyButton.setBorderWidth(borderWidth)
        fancyButton.setBorderColor(style.primaryColor())
        fancyButton.setFocusBorderColor(style.primaryColor())
        fancyButton.setDisabledBorderColor(withHalfAlpha(style.primaryColor()))
    }

    @JvmStatic
    fun styleGhostButton(style: SettingsManager, fancyButton: FancyButton) {
        // Ghost buttons keep the secondary background in both states, have no border, and show
        // focus only by darkening the text.
        fancyButton.setBackgroundColor(style.secondaryColor())
        fancyButton.setFocusBackgroundColor(style.secondaryColor())
        fancyButton.setTextColor(style.primaryColor())
        fancyButton.setFocusTextColor(darkenColor(style.primaryColor()))
        fancyButton.setDisabledTextColor(withHalfAlpha(style.primaryColor()))
        fancyButton.setBorderWidth(0)
        fancyButton.setRadius(style.cornerRadius().toInt())
    }

    @JvmStatic
    fun stylePrimaryButton(style: SettingsManager, fancyButton: FancyButton) {
        val primaryColor = style.primaryColor()
        // Text always uses the white resource, and focused text is darkenColor of it: if
        // ujet_white is 0xFFFFFFFF, focused text is 0xFFE6E6E6.
        val textColor = DesignUtil.getColor(style.context, R.color.ujet_white)
        fancyButton.setBackgroundColor(primaryColor)
        fancyButton.setFocusBackgroundColor(darkenColor(primaryColor))
        // The disabled state uses the background and text colours at half alpha instead of
        // separate colours.
        fancyButton.setDisabledBackgroundColor(withHalfAlpha(primaryColor))
        fancyButton.setTextColor(textColor)
        fancyButton.setFocusTextColor(darkenColor(textColor))
        fancyButton.setDisabledTextColor(withHalfAlpha(textColor))
        fancyButton.setBorderWidth(0)
        fancyButton.setRadius(style.cornerRadius().toInt())
        fancyButton.setCustomTypeFace(style.typeface())
    }

    @JvmStatic
    fun styleMaterialButton(style: SettingsManager, materialButton: MaterialButton) {
        materialButton.typeface = style.typeface()
        materialButton.strokeColor = ColorStateList.valueOf(style.primaryColor())
        // State sets are matched in order and the empty set matches every state, so the pressed
        // entry has to stay first or it would never be chosen.
        val states = arrayOf(
            intArrayOf(android.R.attr.state_pressed),
            intArrayOf()
        )
        // Pressed gives white text on a primary tint; any other state gives header text on the
        // background colour chosen below.
        val textColors = intArrayOf(DesignUtil.getColor(style.context, R.color.ujet_white), style.headerTextColor())
        materialButton.setTextColor(ColorStateList(states, textColors))
        // In light mode the background comes from the UjetAttrs_ujet_colorBackground attribute,
        // falling back to the primary colour with alpha 10 of 255, a very faint tint, when the
        // attribute is not set.
        val bgColors = intArrayOf(
            style.primaryColor(),
            if (style.isDarkMode) DesignUtil.getColor(
                style.context,
                R.color.ujet_chat_message_background_dark
            )
            else style.getStyledAttributes().getColor(
                R.styleable.UjetAttrs_ujet_colorBackground,
                ColorUtils.setAlphaComponent(style.primaryColor(), 10)
            )
        )
        materialButton.backgroundTintList = ColorStateList(states, bgColors)
        materialButton.rippleColor = ColorStateList.valueOf(style.primaryColor())
    }

    @JvmStatic
    fun showDialog(fragment: UjetBaseFragment, dialogFragment: BaseDialogFragment, tag: String?) {
        val fragmentManager = fragment.fragmentManager
        // Skipped silently when the host fragment is detached or has no manager; the dialog is
        // added without a container.
        if (!fragment.isAdded || fragmentManager == null) {
            return
        }
        // Add the dialog without putting it into the back stack.
        val transaction = fragmentManager.beginTransaction()
        transaction.add(dialogFragment, tag).commit()
    }

    @JvmStatic
    fun replaceDialog(previousDialog: BaseDialogFragment, nextDialog: BaseDialogFragment, tag: String?) {
        val fragmentManager = previousDialog.fragmentManager
        if (!previousDialog.isAdded || fragmentManager == null) {
            return
        }
        // The previous dialog is dismissed allowing state loss, then the next one is added through
        // the manager captured above; the add uses commit(), which still throws if state has
        // already been saved.
        previousDialog.dismissAllowingStateLoss()
        // Add the dialog without putting it into the back stack.
        val transaction = fragmentManager.beginTransaction()
        transaction.add(nextDialog, tag).commit()
    }

    @JvmStatic
    fun stylePicker(style: SettingsManager, picker: Picker) {
        // Only the centre text colour has a dark and light split; non-centre text, separator and
        // typeface come straight from style.
        picker.setColorTextCenter(
            if (style.isDarkMode) DesignUtil.getColor(
                style.context,
                R.color.ujet_picker_highlighted_color_dark
            ) else DesignUtil.getColor(style.context, R.color.ujet_text_primary_light)
        )
        picker.setColorTextNoCenter(style.hintTextColor())
        picker.setSeparatorColor(style.separatorColor())
        picker.setTypeFace(style.typeface())
    }

    @JvmStatic
    fun linkifyText(textView: TextView, text: String, channel: String?) {
        val spannable = SpannableStringBuilder(text)
        // Find email contents
        val emailContentList: MutableList<PageState> = mutableListOf()
        // Email matches are collected first with count 2, then URLs with count 1, and the combined
        // list is handled emails first.
        val emailMatch = Patterns.EMAIL_ADDRESS.matcher(text)
        while (emailMatch.find()) {
            val email: PageState = PageState().also {
                it.count = 2
                it.label = text.substring(emailMatch.start(), emailMatch.end())
            }
            emailContentList.add(email)
        }

        // Find URL contents
        val urlContentsList: MutableList<PageState> = mutableListOf()
        val urlMatch = Patterns.WEB_URL.matcher(text)
        while (urlMatch.find()) {
            // Patterns.WEB_URL also matches bare domain names, which URLUtil.isValidUrl rejects
            // for lacking a known scheme, so only matches starting with a scheme such as http or
            // https are linked.
            val url = text.substring(urlMatch.start(), urlMatch.end())
            if (URLUtil.isValidUrl(url)) {
                val content: PageState = PageState().also {
                    it.count = 1
                    it.label = url
                }
                urlContentsList.add(content)
            }
        }
        emailContentList.addAll(urlContentsList)
        for (content in emailContentList) {
            val linkText = content.label
            val start = text.indexOf(linkText)
            val end = start + linkText.length
            // Positions are taken from the original text, and replacing a range with identical
            // text leaves every offset unchanged, so spans set for earlier entries keep their
            // places.
            spannable.replace(start, end, linkText)
            // Each link gets three spans: LinkClickSpan, built from the channel, label and
            // PageState, to handle taps, plus blue colour and an underline; LinkMovementMethod
            // below routes touches to the click span.
            spannable.setSpan(LinkClickSpan(channel, linkText, content), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable.setSpan(ForegroundColorSpan(Color.BLUE), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable.setSpan(UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        textView.text = spannable
        textView.isClickable = true
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    @JvmStatic
    fun closeQuietly(closeable: Closeable?) {
        // Only IOException is swallowed; a RuntimeException thrown by close still propagates.
        if (closeable != null) {
            try {
                closeable.close()
            } catch (e: IOException) {
                // Ignored.
            }
        }
    }

    @JvmStatic
    fun showWebViewErrorAndClose(context: Context) {
        // Because sdkClosed is never cleared here, the toast and close broadcast happen only on
        // the first call.
        if (sdkClosed) {
            return
        }
        Toast.makeText(context, context.getString(R.string.ujet_error_web_view_message), Toast.LENGTH_LONG)
            .show()
        // The close request goes through LocalBroadcastManager, so only receivers registered in
        // this app's process for co.lorbemex.broadcast.close_sdk get it.
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("co.lorbemex.broadcast.close_sdk"))
        sdkClosed = true
    }

    @JvmStatic
    fun <Q : UseCase.RequestValues, P : UseCase.ResponseValues> executeUseCase(
        uiScope: TaskRunner,
        useCase: UseCase<Q, P>,
        request: Q,
        onSuccess: Function1<P, Unit>,
        onNetworkError: Function0<Unit>,
    ) {
        // Adapts the two Kotlin lambdas to a UseCase.TaskListener: onSuccess receives the
        // response, and every onError is reported as onNetworkError, since the listener gets no
        // cause; TaskRunner decides which thread calls them.
        uiScope.runOnBackground(
            useCase,
            request,
            object : UseCase.TaskListener<P> {
                override fun onSuccess(response: P) {
                    onSuccess(response)
                }

                override fun onError() {
                    onNetworkError()
                }
            }
        )
    }

    @JvmStatic
    fun getIntFromBundle(bundle: Bundle?, key: String): Int {
        // Any lookup that cannot give a number returns 0, so a missing bundle, a missing key, a
        // null value and a stored 0 look the same to the caller.
        if (bundle == null) {
            return 0
        }
        if (!bundle.containsKey(key)) {
            return 0
        }
        val value = bundle[key] ?: return 0
        // Numbers are truncated toward zero by toInt, so 3.9 gives 3 and -3.9 gives -3; Strings
        // are parsed, so 42 gives 42, while abc or 4.2 fail and fall through to 0.
        when (value) {
            is Number -> return value.toInt()
            is String -> {
                try {
                    val inner = bundle.getString(key)
                    return inner!!.toInt()
                } catch (e: Exception) {
                    // value was a String but not a number
                }
            }
        }
        return 0
    }

    /**
     * Tints the drawable with the colour, blended in the given mode.
     */
    @JvmStatic
    @JvmName("applyBlendedColorFilterExt")
    fun android.graphics.drawable.Drawable.applyBlendedColorFilter(color: Int, mode: androidx.core.graphics.BlendModeCompat) {
        // JvmName gives this extension its own JVM name: compiled, it takes (Drawable, int,
        // BlendModeCompat), the same signature as the three-parameter applyBlendedColorFilter
        // above, and the two would otherwise clash.
        colorFilter = androidx.core.graphics.BlendModeColorFilterCompat.createBlendModeColorFilterCompat(color, mode)
    }

    @JvmStatic
    fun showErrorDialog(view: ChatActivityView, title: String? = null, message: String, confirmAction: (() -> Unit)? = null) {
        // A null title becomes an empty string and a null confirmAction becomes a no-op lambda, so
        // requestAction always receives non-null arguments.
        view.requestAction(title ?: "", message, confirmAction ?: {})
    }
}
