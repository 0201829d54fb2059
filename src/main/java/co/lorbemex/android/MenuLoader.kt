/*
 * Loads menus for a language and direct-access key and wraps them in a MenuRoot. Of its
 * callback-host methods only requestMenu does work. It fetches menus through ApiManager, and on a
 * 200 reply it builds a MenuRoot with a direct-access flag read from a response header. Any other
 * status or a transport failure goes to onError. A weak static reference can hold the current
 * loader.
 */
package co.lorbemex.android

import co.lorbemex.android.clean.entity.menu.Menu
import co.lorbemex.android.clean.entity.menu.MenuRoot
import java.lang.ref.WeakReference

internal class MenuLoader(private val api: ChatPlaceholder) : CallbackHost {
    override fun onEvent(code: Int, message: String) {}
    /**
     * Always returns 0 whatever the argument.
     */
    override fun indexOf(s: String): Int { return 0 }
    override fun onText(text: String) {}
    override fun onMenu(language: String, root: MenuRoot, directAccessKey: String) {}

    /**
     * api must be an ApiManager at runtime, or the cast throws ClassCastException.
     */
    override fun requestMenu(
            language: String,
            directAccessKey: String,
            callback: LoadCallback<MenuRoot>
    ) {
        (api as ApiManager).getMenus(
                language,
                directAccessKey,
                object : HttpCallback<Array<Menu>> {
                    override fun onResponse(
                            httpRequest: HttpRequest,
                            response: HttpResponse<Array<Menu>>
                    ) {
                        if (response.statusCode == 200) {
                            val menus = response.body
                            val headers = response.error ?: HeaderMap()
                            var card = headers.headers["Ujet-Direct-Access"]
                            // Only the first header value is read, and parseBoolean is true only
                            // for "true" in any letter case, so a missing header or any other text
                            // gives false.
                            val dap = (card != null && java.lang.Boolean.parseBoolean(card[0]))
                            callback.onSuccess(MenuRoot(menus, dap))
                        } else {
                            callback.onError()
                        }
                    }

                    override fun onFailure(httpRequest: HttpRequest, throwable: Throwable) {
                        callback.onError()
                    }
                }
        )
    }

    internal companion object {
        /**
         * Being weak, this can be null or cleared at any time, and readers must check both.
         */
        @JvmField
        var instance: WeakReference<MenuLoader>? = null
    }
}
