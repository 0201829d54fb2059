/*
 * Finds a menu by id and reports its path from the root as a joined name string. execute asks the
 * loader to load and passes it a VideoUploadCallback holding this use case and the params.
 * findPath searches the tree, and deliverPath turns the resulting list into a MenuPathResult, or
 * an error, on the use case's callback.
 */
package co.lorbemex.android;

import co.lorbemex.android.clean.entity.menu.Menu;

import java.util.ArrayList;
import java.util.List;

public class MenuPathUseCase extends UseCase<MenuPathUseCase.MenuPathParams, MenuPathUseCase.MenuPathResult> {

    public final MarkerListener menuStore;
    public final LocaleCallbacks menuLoader;

    public MenuPathUseCase(MarkerListener menuStore, LocaleCallbacks menuLoader) {
        this.menuStore = menuStore;
        this.menuLoader = menuLoader;
    }

    @Override
    public void execute(MenuPathParams requestValues) {
        menuLoader.load(new VideoUploadCallback(this, requestValues));
    }

    /**
     * Depth first, in array order, and the first match wins. The returned list starts with the
     * match and gains each ancestor as the recursion unwinds: root A holding B holding target C
     * gives [C, B, A]. Returns null for a null or empty tree or when no menu matches.
     */
    public final List<Menu> findPath(Menu[] tree, int targetId) {
        if (tree == null || tree.length == 0) return null;
        for (Menu child : tree) {
            if (child.id == targetId) {
                ArrayList<Menu> newArray = new ArrayList<>();
                newArray.add(child);
                return newArray;
            }
            List<Menu> maybePath = findPath(child.getChildren(), targetId);
            if (maybePath != null) {
                maybePath.add(child);
                return maybePath;
            }
        }
        return null;
    }

    // The path list runs from the found menu up to the root; names are joined root first
    public static void deliverPath(MenuPathUseCase useCase, List path) {
        // A null or empty path goes to onError instead of producing a result.
        if (path != null && path.size() != 0) {
            ArrayList names = new ArrayList<>();
            for (int i = path.size() - 1; i >= 0; i--) {
                names.add(((Menu) path.get(i)).name);
            }
            // For the path [C, B, A] with names c, b and a, this gives "a / b / c".
            String joined = UjetUtils.joinWithSeparator(names, " / ");
            Menu[] menus = (Menu[]) path.toArray(new Menu[path.size()]);
            useCase.callback.onSuccess(new MenuPathResult(menus, joined));
        } else {
            useCase.callback.onError();
        }
    }

    public static final class MenuPathResult implements ResponseValues {

        public final String path;

        public MenuPathResult(Menu[] menus, String path) {
            this.path = path;
        }
    }

    public static final class MenuPathParams implements RequestValues {
        public final int id;

        public final String text;

        public MenuPathParams(int id, String selected) {
            this.id = id;
            this.text = selected;
        }
    }
}
