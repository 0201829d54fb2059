/*
 * The injection entry point for the generated component. BaseHiltFragment calls it at most once
 * per fragment instance.
 */
package fragment;

public interface ComponentInjector {
  void injectFragment(PhotoPermissionsFragment unsafeCastToExtensionFragment);
}
