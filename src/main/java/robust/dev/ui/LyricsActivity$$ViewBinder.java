/*
 * Binds LyricsActivity's list, search button, text box and loading view by id, and makes search
 * clicks call searchClick through a debouncing listener. The loading field is a plain View, so it
 * is assigned without a cast. unbind nulls all four fields.
 */
package robust.dev.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import tunix.mzk.R;

public class LyricsActivity$$ViewBinder<T extends LyricsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycle, "field 'recycle'");
    target.recycle = finder.castView(view, R.id.recycle, "field 'recycle'");
    // One lookup feeds both the search field and its click handler.
    view = finder.findRequiredView(source, R.id.search, "field 'search' and method 'searchClick'");
    target.search = finder.castView(view, R.id.search, "field 'search'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.searchClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.text, "field 'text'");
    target.text = finder.castView(view, R.id.text, "field 'text'");
    view = finder.findRequiredView(source, R.id.loading, "field 'loading'");
    target.loading = view;
  }

  @Override public void unbind(T target) {
    target.recycle = null;
    target.search = null;
    target.text = null;
    target.loading = null;
  }
}
