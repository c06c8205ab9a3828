/*
 * A compound view that inflates a layout containing an EditText and a clear button into itself.
 * The button is hidden while the field is empty and shown while it has text; pressing it empties
 * the field, and the watcher then hides the button again. All three constructors run the same
 * initViews, so the layout and listeners are set up however the view is created. Getters expose
 * both child views to callers.
 */
package robust.dev.misc;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import tunix.mzk.R;

public class ClearableEditText extends RelativeLayout {
    private EditText editText;
    private Button clearButton;

    public ClearableEditText(Context context) {
        super(context);
        initViews();
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // attachToRoot is true, so the layout's children become this RelativeLayout's own
        // children, and findViewById below finds them.
        LayoutInflater.from(getContext()).inflate(R.layout.clearable_edit_text, this, true);
        editText = (EditText) findViewById(R.id.clearable_edit);
        clearButton = (Button) findViewById(R.id.clearable_button_clear);

        // The watcher is added after inflation, so any text already in the inflated layout does
        // not reveal the button until the text is next edited.
        clearButton.setVisibility(INVISIBLE);

        setupClearButton();
        setupTextWatcher();
    }

    public EditText getEditText() {
        return editText;
    }

    public Button getClearButton() {
        return clearButton;
    }

    private void setupClearButton() {
        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Setting an empty string fires onTextChanged with length 0, and that hides the
                // button.
                editText.setText("");
            }
        });
    }

    private void setupTextWatcher() {
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // s is the whole new text, not just the changed part, so its length says whether
                // the field is empty. INVISIBLE keeps the button's space so the layout does not
                // shift.
                if(s.length() > 0) {
                    clearButton.setVisibility(VISIBLE);
                } else {
                    clearButton.setVisibility(INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {;}

            @Override
            public void afterTextChanged(Editable s) {;}
        });
    }
}
