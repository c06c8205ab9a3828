/*
 * Looks up LibraryFragment's required progress wheel and recycler views by id and casts them into
 * its fields. unbind sets both fields back to null, and LibraryFragment checks progress for null
 * before it handles events.
 */
package robust.dev.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.pnikosis.materialishprogress.ProgressWheel;

import tunix.mzk.R;

public class LibraryFragment$$ViewBinder<T extends LibraryFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progress = finder.castView(view, R.id.progress, "field 'progress'");
    view = finder.findRequiredView(source, R.id.recycler, "field 'recycler'");
    target.recycler = finder.castView(view, R.id.recycler, "field 'recycler'");
  }

  @Override public void unbind(T target) {
    target.progress = null;
    target.recycler = null;
  }
}
