/*
 * Cast target in PhotoViewerActivityHiltBase.inject, taking the activity to fill.
 */
package com.raltatia.activity.trips;

public interface PhotoViewerActivityInjector {  void injectPhotoViewerActivity(PhotoViewerActivity photoViewerActivity);
}
