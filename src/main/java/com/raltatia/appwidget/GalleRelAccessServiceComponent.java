package com.raltatia.appwidget;

/**
 * GeneratedServiceBase casts its component to this type, so the component must implement it.
 */
public interface GalleRelAccessServiceComponent {
  /** Injects dependencies into the service. */
  void injectService(GalleRelAccessService service);
}
