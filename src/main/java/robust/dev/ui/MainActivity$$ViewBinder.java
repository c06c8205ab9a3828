/*
 * Binds MainActivity's view fields and click handlers to the views found in the source object, and
 * clears those fields again on unbind. bind looks up each view by resource id through the Finder
 * and casts it to the field's type. For clickable controls it also attaches a
 * DebouncingOnClickListener that forwards the click to the matching MainActivity method. Most
 * lookups are required and fail through the Finder when the id is absent, while logo, text1, text2
 * and login use optional lookups and may stay null.
 */
package robust.dev.ui;

import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.google.android.gms.common.SignInButton;

import tunix.mzk.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each required lookup carries a description naming the field, and the method when one is wired,
   * so a failed lookup can report what was being bound.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.root, "field 'drawerLayout'");
    target.drawerLayout = finder.castView(view, R.id.root, "field 'drawerLayout'");
    view = finder.findRequiredView(source, R.id.navigation, "field 'navigationView'");
    target.navigationView = finder.castView(view, R.id.navigation, "field 'navigationView'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    // The four optional lookups pass no description and tolerate a missing view;
    // MainActivity.setupLoginViews later reassigns these fields from the navigation header anyway.
    view = finder.findOptionalView(source, R.id.logo, null);
    target.logo = finder.castView(view, R.id.logo, "field 'logo'");
    view = finder.findOptionalView(source, R.id.text1, null);
    target.text1 = finder.castView(view, R.id.text1, "field 'text1'");
    view = finder.findOptionalView(source, R.id.text2, null);
    target.text2 = finder.castView(view, R.id.text2, "field 'text2'");
    view = finder.findOptionalView(source, R.id.login, null);
    target.login = finder.castView(view, R.id.login, "field 'login'");
    view = finder.findRequiredView(source, R.id.prevIv, "field 'prevIv' and method 'prev'");
    target.prevIv = finder.castView(view, R.id.prevIv, "field 'prevIv'");
    // The debouncing listener ignores a click that follows another debounced click before the main
    // thread has run again, so a quick double tap calls prev only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.prev(v);
      }
    });
    view = finder.findRequiredView(source, R.id.nextIv, "field 'nextIv' and method 'next'");
    target.nextIv = finder.castView(view, R.id.nextIv, "field 'nextIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.next(v);
      }
    });
    view = finder.findRequiredView(source, R.id.closeIV, "field 'closeIV' and method 'close'");
    target.closeIV = finder.castView(view, R.id.closeIV, "field 'closeIV'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.close(v);
      }
    });
    // playChc is bound as a CheckBox, so its own checked state toggles on the click before play
    // runs.
    view = finder.findRequiredView(source, R.id.playChc, "field 'playChc' and method 'play'");
    target.playChc = finder.castView(view, R.id.playChc, "field 'playChc'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.play(v);
      }
    });
    view = finder.findRequiredView(source, R.id.titleTv, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.titleTv, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.currentTv, "field 'currentTv'");
    target.currentTv = finder.castView(view, R.id.currentTv, "field 'currentTv'");
    view = finder.findRequiredView(source, R.id.durationTv, "field 'durationTv'");
    target.durationTv = finder.castView(view, R.id.durationTv, "field 'durationTv'");
    view = finder.findRequiredView(source, R.id.playerSb, "field 'playerSb'");
    target.playerSb = finder.castView(view, R.id.playerSb, "field 'playerSb'");
    view = finder.findRequiredView(source, R.id.shuffleChc, "field 'shuffleChc' and method 'shuffleClick'");
    target.shuffleChc = finder.castView(view, R.id.shuffleChc, "field 'shuffleChc'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.shuffleClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.repeatChc, "field 'repeatChc' and method 'repeatClick'");
    target.repeatChc = finder.castView(view, R.id.repeatChc, "field 'repeatChc'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.repeatClick(v);
      }
    });
    // playerBox is kept as a plain View, so it is assigned without a cast; its click only reaches
    // playerBoxClick.
    view = finder.findRequiredView(source, R.id.playerBox, "field 'playerBox' and method 'playerBoxClick'");
    target.playerBox = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.playerBoxClick(v);
      }
    });
  }

  /**
   * Sets every field that bind assigned back to null; the click listeners stay attached to the
   * views themselves.
   */
  @Override public void unbind(T target) {
    target.drawerLayout = null;
    target.navigationView = null;
    target.toolbar = null;
    target.logo = null;
    target.text1 = null;
    target.text2 = null;
    target.login = null;
    target.prevIv = null;
    target.nextIv = null;
    target.closeIV = null;
    target.playChc = null;
    target.titleTv = null;
    target.currentTv = null;
    target.durationTv = null;
    target.playerSb = null;
    target.shuffleChc = null;
    target.repeatChc = null;
    target.playerBox = null;
  }
}
