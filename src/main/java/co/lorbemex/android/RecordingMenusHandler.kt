/*
 * Turns recording on only for a root response whose first menu is a leaf; a null or empty list
 * turns it off.
 */
package co.lorbemex.android

class RecordingMenusHandler(private val presenter: MenuCallHandler) :
    (GetMenus.GetMenusResponseValues) -> Unit {

    override fun invoke(response: GetMenus.GetMenusResponseValues) {
        presenter.isRecordingEnabled = response.isRoot
                && response.menus?.getOrNull(0)?.isLeaf == true
    }
}
