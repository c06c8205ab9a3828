/*
 * Screen with a text box, a search button and a list, which registers on the event bus and fills
 * the list from SongListResult events posted by other code. Clicking search hides the keyboard and
 * shows a loading toast. Tapping any list item shows a generic error toast.
 */
package robust.dev.ui;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import robust.shared.SongModel;

import tunix.mzk.R;

import unnamed.ListMode;
import unnamed.AppUtils;
import unnamed.SongClickListener;
import unnamed.SongListAdapter;
import unnamed.SongListResult;
import com.squareup.otto.Subscribe;
import unnamed.EventBusUtil;
import unnamed.UiUtils;

@SuppressLint("SetTextI18n")
public class FakeActivity extends AppCompatActivity implements SongClickListener<SongModel> {
    @Bind(R.id.text)
    public EditText text;
    @Bind(R.id.search)
    public Button search;
    @Bind(R.id.recycle)
    public RecyclerView recycle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fake);

        EventBusUtil.register(this);

        // Binding must come before the setText and setHint calls below, because they use the bound
        // fields.
        ButterKnife.bind(this);

        setTitle("Gizmo Lyrics Finder");
        search.setText("Search");
        text.setHint("Type song/singer here!");
        // The support action bar can be absent, depending on the theme, hence the null check
        // before tinting it.
        if (getSupportActionBar() != null)
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(AppUtils.getColor(R.color.colorPrimary)));
    }

    @Override
    protected void onDestroy() {
        // This pairs with the register in onCreate, so the bus stops delivering results to a
        // destroyed activity.
        EventBusUtil.unregister(this);
        super.onDestroy();
    }

    @OnClick(R.id.search)
    public void searchClick(View v) {
        UiUtils.hideKeyboard(getCurrentFocus());
        UiUtils.showToast(getString(R.string.loading));
    }

    @Subscribe
    public void onSearchComplete(SongListResult result) {
        // Each result replaces the adapter outright, in SEARCH mode, and this activity receives
        // its item clicks.
        recycle.setAdapter(SongListAdapter.create(result.songs, this, ListMode.SEARCH));
    }

    @Override
    public void onItemClick(SongModel item, int position, int viewId) {
        UiUtils.showToast(getString(R.string.msgGenErr));
    }
}
