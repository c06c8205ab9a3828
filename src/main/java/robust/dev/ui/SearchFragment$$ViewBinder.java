/*
 * Connects the views of SearchFragment's layout to its fields and sends their events to its
 * handler methods. bind looks up each id through the ButterKnife Finder, casts the view to the
 * field's type, stores it on the target and then attaches listeners that call the fragment. unbind
 * sets the same twelve fields back to null. bind must run before the fragment reads any of these
 * fields, and after unbind the null checks on text and innerIcon in SearchFragment are what keep
 * late events from touching views.
 */
package robust.dev.ui;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pnikosis.materialishprogress.ProgressWheel;

import tunix.mzk.R;

public class SearchFragment$$ViewBinder<T extends SearchFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names every field and method that depends on this id, so the error
    // from findRequiredView names all of them when the view is absent from the layout.
    view = (View) finder.findRequiredView(source, R.id.text, "field 'text', method 'textClick', method 'onEditorAction', and method 'onTextChanged'");
    target.text = (AutoCompleteTextView) finder.castView(view, R.id.text, "field 'text'");
    // DebouncingOnClickListener only calls doClick when a click is not debounced, so a rapid
    // second click does not reach textClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.textClick(v);
      }
    });
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The fragment's return value is passed back unchanged; SearchFragment always returns
        // false, so the TextView still runs its own handling of the action.
        return target.onEditorAction(v, actionId, event);
      }
    });
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      // Only the new text is forwarded and the range arguments are dropped. This also fires when
      // the fragment calls setText itself, for example with the initial query or with "" in
      // clearClick.
      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onTextChanged(s);
      }
      // Left empty because the fragment handles only onTextChanged.
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }
      @Override public void afterTextChanged(Editable s) {
      }
    });
    view = (View) finder.findRequiredView(source, R.id.clear, "field 'clear' and method 'clearClick'");
    target.clear = (ImageView) finder.castView(view, R.id.clear, "field 'clear'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.clearClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.search, "field 'search' and method 'searchClick'");
    target.search = (Button) finder.castView(view, R.id.search, "field 'search'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.searchClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.recyclerview, "field 'recyclerview'");
    target.recyclerview = (RecyclerView) finder.castView(view, R.id.recyclerview, "field 'recyclerview'");
    view = (View) finder.findRequiredView(source, R.id.innerIcon, "field 'innerIcon'");
    target.innerIcon = (ImageView) finder.castView(view, R.id.innerIcon, "field 'innerIcon'");
    view = (View) finder.findRequiredView(source, R.id.innerProgress, "field 'innerProgress'");
    target.innerProgress = (ProgressWheel) finder.castView(view, R.id.innerProgress, "field 'innerProgress'");
    view = (View) finder.findRequiredView(source, R.id.innerText, "field 'innerText'");
    target.innerText = (TextView) finder.castView(view, R.id.innerText, "field 'innerText'");
    view = (View) finder.findRequiredView(source, R.id.at, "field 'at'");
    // The view with id at is stored in loadingLayout, which SearchFragment wraps in a
    // LoadingPanel.
    target.loadingLayout = (LinearLayout) finder.castView(view, R.id.at, "field 'at'");
    view = (View) finder.findRequiredView(source, R.id.sourcesRg, "field 'sourcesRg'");
    target.sourcesRg = (RadioGroup) finder.castView(view, R.id.sourcesRg, "field 'sourcesRg'");
    view = (View) finder.findRequiredView(source, R.id.source1Rb, "field 'source1Rb' and method 'onCheckedChanged'");
    target.source1Rb = (RadioButton) finder.castView(view, R.id.source1Rb, "field 'source1Rb'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      // All three radio buttons call the same fragment method and pass only the checked flag. The
      // fragment then asks each button whether it is checked. A switch inside the RadioGroup can
      // call it once for the button being unchecked and once for the button being checked.
      @Override public void onCheckedChanged(CompoundButton button, boolean checked) {
        target.onCheckedChanged(checked);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.source2Rb, "field 'source2Rb' and method 'onCheckedChanged'");
    target.source2Rb = (RadioButton) finder.castView(view, R.id.source2Rb, "field 'source2Rb'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton button, boolean checked) {
        target.onCheckedChanged(checked);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.source3Rb, "field 'source3Rb' and method 'onCheckedChanged'");
    target.source3Rb = (RadioButton) finder.castView(view, R.id.source3Rb, "field 'source3Rb'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton button, boolean checked) {
        target.onCheckedChanged(checked);
      }
    });
  }

  /**
   * Only the field references are cleared; the listeners set in bind stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.text = null;
    target.clear = null;
    target.search = null;
    target.recyclerview = null;
    target.innerIcon = null;
    target.innerProgress = null;
    target.innerText = null;
    target.loadingLayout = null;
    target.sourcesRg = null;
    target.source1Rb = null;
    target.source2Rb = null;
    target.source3Rb = null;
  }
}
