/*
 * Cast target in PhotoViewerFragmentHiltBase.inject; fills a PhotoViewerFragment.
 */
package com.raltatia.activity.trips;

public interface PhotoViewerFragmentInjector {  void injectPhotoViewerFragment(PhotoViewerFragment photoViewerFragment);
}
