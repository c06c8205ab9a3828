/*
 * Binds the browser screen's views to the activity's public fields and wires their listeners. bind
 * looks up each required view by id in the source, casts it into the matching target field, and
 * attaches click or editor-action listeners that forward to the activity's methods. unbind sets
 * every bound field back to null. bind must run before the activity touches any of these fields.
 */
package robust.dev.browser;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import tunix.mzk.R;

public class BrowserActivity$$ViewBinder<T extends robust.dev.browser.BrowserActivity>
		implements ButterKnife.ViewBinder<T> {
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// The description string names the field and method that need this view, so a missing id
		// produces an error that points at them.
		view = finder.findRequiredView(source, R.id.back, "field 'back' and method 'backClick'");
		target.back = finder.castView(view, R.id.back, "field 'back'");
		// The debouncing listener ignores a click that arrives too soon after another one, so a
		// double tap triggers backClick only once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View clicked) {
				target.backClick(clicked);
			}
		});
		view = finder.findRequiredView(source, R.id.text, "field 'text' and method 'onEditorAction'");
		target.text = finder.castView(view, R.id.text, "field 'text'");
		((TextView) view).setOnEditorActionListener(
				new TextView.OnEditorActionListener() {
					@Override public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
						// The activity's return value is passed straight through; false leaves the
						// action unconsumed.
						return target.onEditorAction(textView, actionId, event);
					}
				});
		view = finder.findRequiredView(source, R.id.menu, "field 'menu' and method 'menuClick'");
		target.menu = finder.castView(view, R.id.menu, "field 'menu'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View clicked) {
				target.menuClick(clicked);
			}
		});
		view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
		target.progress = finder.castView(view, R.id.progress, "field 'progress'");
		view = finder.findRequiredView(source, R.id.webView, "field 'webView'");
		target.webView = finder.castView(view, R.id.webView, "field 'webView'");
	}

	@Override public void unbind(T target) {
		target.back = null;
		target.text = null;
		target.menu = null;
		target.progress = null;
		target.webView = null;
	}
}
