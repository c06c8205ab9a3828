/*
 * Binds FakeActivity's recycle, search and text fields to views looked up by resource id in the
 * source, and sends clicks on search to searchClick through a debouncing listener. Each lookup is
 * required, so a missing view fails the bind. unbind sets the same three fields back to null.
 */
package robust.dev.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import tunix.mzk.R;

public class FakeActivity$$ViewBinder<T extends FakeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycle, "field 'recycle'");
    target.recycle = finder.castView(view, R.id.recycle, "field 'recycle'");
    // One lookup serves both the search field and its click handler, so the listener goes on the
    // Button that was just cast.
    view = finder.findRequiredView(source, R.id.search, "field 'search' and method 'searchClick'");
    target.search = finder.castView(view, R.id.search, "field 'search'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.searchClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.text, "field 'text'");
    target.text = finder.castView(view, R.id.text, "field 'text'");
  }

  /**
   * Only the field references are cleared; the click listener set in bind stays on the view.
   */
  @Override public void unbind(T target) {
    target.recycle = null;
    target.search = null;
    target.text = null;
  }
}
