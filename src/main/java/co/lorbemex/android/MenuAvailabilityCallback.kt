/*
 * Sets isFinishPending only when the result is the root list and its first menu is a leaf; an
 * empty list gives false.
 */
package co.lorbemex.android

class MenuAvailabilityCallback(private val owner: InCallPresenter) :
    SimpleResultCallback<GetMenus.GetMenusResponseValues>() {

    override fun onSuccess(result: GetMenus.GetMenusResponseValues) {
        owner.isFinishPending = result.isRoot && result.menus.isNotEmpty() &&
                result.menus[0].isLeaf
    }
}
