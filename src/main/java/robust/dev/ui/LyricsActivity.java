/*
 * Searches songs by typed text and shows a song's detail text in a dialog. A search click hands
 * the trimmed text to WebSongSource, and the results come back as a SongListResult event that
 * fills the list. Tapping a song records it and asks WebSongSource for its detail, which arrives
 * as a SongDownloadRequest event whose url field is rendered as HTML. Registration in onCreate and
 * unregistration in onDestroy limit event delivery to that span.
 */
package robust.dev.ui;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

import robust.shared.GeneralUtil;
import robust.shared.SongModel;
import robust.shared.StringUtil;

import tunix.mzk.R;

import unnamed.CompatUtils;
import unnamed.EventBusUtil;
import unnamed.ListMode;
import unnamed.SongClickListener;
import unnamed.SongDownloadRequest;
import unnamed.SongListAdapter;
import unnamed.SongListResult;
import com.squareup.otto.Subscribe;
import unnamed.UiUtils;
import unnamed.WebSongSource;

public class LyricsActivity extends AppCompatActivity implements SongClickListener<SongModel> {
    @Bind(R.id.text)
    public EditText text;
    @Bind(R.id.search)
    public Button search;
    @Bind(R.id.recycle)
    public RecyclerView recycle;
    @Bind(R.id.loading)
    public View loading;
    /**
     * Holds the latest search results; selected is the tapped song that titles the detail dialog.
     */
    private List<SongModel> results;
    private SongModel selected;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lyrics);

        // Binding before registering means that events reaching the subscriber methods find the
        // views already set.
        ButterKnife.bind(this);
        EventBusUtil.register(this);
    }

    @Override
    protected void onDestroy() {
        EventBusUtil.unregister(this);
        super.onDestroy();
    }

    @OnClick(R.id.search)
    public void searchClick(View v) {
        String txt = text.getText().toString().trim();
        // Whitespace-only input counts as empty after trim, so it shows an error on the field
        // instead of searching.
        if (txt.isEmpty())
            text.setError(getString(R.string.searchTextEmpty));
        else {
            UiUtils.hideKeyboard(getCurrentFocus());

            // The old list hides and the loading view shows until onSearchFetched hides it again.
            recycle.setVisibility(View.GONE);

            loading.setVisibility(View.VISIBLE);

            WebSongSource.instance.search(txt);
        }
    }

    @Subscribe
    public void onSearchFetched(SongListResult result) {
        // The loading view hides for every outcome, errors included.
        loading.setVisibility(View.GONE);

        results = result.songs;
        if (result.error != null)
            Toast.makeText(this, R.string.msgGenErr, Toast.LENGTH_LONG).show();
        else if (GeneralUtil.isNullOrEmpty(result.songs))
            Toast.makeText(this, R.string.searchResultEmpty, Toast.LENGTH_LONG).show();
        else {
            recycle.setVisibility(View.VISIBLE);

            recycle.setLayoutManager(new LinearLayoutManager(this));
            // Uses POPULAR list mode, and this activity receives the item clicks.
            recycle.setAdapter(SongListAdapter.create(result.songs, this, ListMode.POPULAR));
        }
    }

    @Subscribe
    public void onDetailFetched(final SongDownloadRequest detail) {
        // The checks run in order: error first, then an empty url, then the dialog. The url field
        // holds the detail text, which is shown as HTML.
        if (detail.error != null)
            Toast.makeText(this, R.string.msgGenErr, Toast.LENGTH_LONG).show();
        else if (StringUtil.isNullOrEmpty(detail.url))
            Toast.makeText(this, R.string.searchResultEmpty, Toast.LENGTH_LONG).show();
        else
            new AlertDialog.Builder(this)
                    .setTitle(selected.title)
                    .setMessage(toSpanned(detail.url))
                    .setPositiveButton(R.string.share, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Shares the detail as plain text by rendering the HTML and dropping
                            // its markup.
                            startActivity(CompatUtils.createShareIntent(selected.title, toSpanned(detail.url).toString()));
                        }
                    })
                    .setNegativeButton(R.string.close, null)
                    .show();
    }

    @Override
    public void onItemClick(SongModel item, int position, int viewId) {
        // Remember the tapped song so the detail dialog can title itself once the detail event
        // arrives, whatever search has replaced the results since.
        selected = item;

        Toast.makeText(this, R.string.loading, Toast.LENGTH_LONG).show();

        WebSongSource.instance.loadDetail(item.id);
    }

    /**
     * From N the flag form of fromHtml is used, since the one-argument form is deprecated there;
     * FROM_HTML_MODE_LEGACY keeps the older rendering.
     */
    public static Spanned toSpanned(String text) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(text);
    }
}
