/*
 * Routes a click on the entry fragment through its presenter, cast to CompanyController. With the
 * view enabled, it opens the web page when a company is set and the menu page otherwise.
 */
package co.lorbemex.android;

import android.view.View;

import co.lorbemex.android.clean.presentation.entry.EntryFragment;

public class EntryClickListener implements View.OnClickListener {
  public final EntryFragment fragment;
  public EntryClickListener(EntryFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(final View view) {
    CompanyController presenter = (CompanyController) fragment.presenter;
    if (presenter.view.isEnabled()) {
      if (presenter.isCompanySet()) {
        presenter.view.openWebPage();
      } else {
        presenter.view.openMenuPage();
      }
    }
  }
}
