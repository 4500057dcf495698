/*
 * Click listener that does nothing; LanguageSelector uses it for the error dialog's secondary
 * button.
 */
package se.welroria.swish.ui;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {
  final LanguageSelector selector;

  NoOpClickListener(LanguageSelector selector) {
    this.selector = selector;
  }

  @Override
  public final void onClick(View v) {}
}
