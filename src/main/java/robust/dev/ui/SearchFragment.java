/*
 * Lets the user search for songs through an autocomplete text field, choose a source with radio
 * buttons stored in AppPreferences, and download or preview the results. Typing three or more
 * characters requests suggestions from SuggestService, and an empty field shows SearchHistory in
 * the dropdown. searchClick starts SongRepository.search. The answers arrive later as
 * SongListResult and SuggestResult events on the @Subscribe methods. showMessage, showLoading and
 * showResults switch which of the icon, progress, text and list views are visible. A tap on a song
 * without storage permission saves its position, and the click is replayed once the permission
 * result comes back.
 */
package robust.dev.ui;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnTextChanged;

import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;
import java.util.List;

import robust.shared.GeneralUtil;
import robust.shared.SongModel;
import robust.shared.StringUtil;
import robust.shared.model.SimpleResultModel;

import tunix.mzk.R;

import unnamed.AppPreferences;
import unnamed.AppRater;
import unnamed.AppLogger;
import unnamed.AppUtils;
import unnamed.Analytics;
import unnamed.BaseAdFragment;
import unnamed.EventBusUtil;
import unnamed.LoadingPanel;
import unnamed.ListMode;
import unnamed.SearchHistory;
import unnamed.SongClickListener;
import unnamed.SongListAdapter;
import unnamed.SongListResult;
import unnamed.SongQueue;
import unnamed.SongRepository;
import unnamed.SuggestResult;
import unnamed.SuggestService;
import unnamed.StoragePermissions;
import com.squareup.otto.Subscribe;
import unnamed.DebugConfig;
import unnamed.SourceType;
import unnamed.UiUtils;

public class SearchFragment extends BaseAdFragment implements AdapterView.OnItemClickListener, SongClickListener<SongModel> {
    /**
     * Set from the EXTRA_QUERY argument. onTextChanged compares the field text against it ignoring
     * case; when there are no arguments it stays null and every text passes that comparison.
     */
    public String query;
    private AppPreferences sourceStore;
    private SongRepository songLoader;
    private SuggestService suggestionLoader;
    private SongListAdapter resultAdapter;
    private List<SongModel> songs;
    private LoadingPanel loadingPanel;
    /**
     * Set when a dropdown entry is picked, so the next SuggestResult is dropped once instead of
     * reopening the dropdown.
     */
    private boolean suppressSuggest;
    private SearchHistory searchHistory;
    /**
     * Adapter position of the song tapped while storage permission was missing;
     * onRequestPermissionsResult uses it to find the row again.
     */
    private int position;

    //region Ui

    @Bind(R.id.text)
    protected AutoCompleteTextView text;

    @Bind(R.id.clear)
    protected ImageView clear;

    @Bind(R.id.search)
    protected Button search;

    @Bind(R.id.recyclerview)
    protected RecyclerView recyclerview;

    @Bind(R.id.innerIcon)
    protected ImageView innerIcon;

    @Bind(R.id.innerProgress)
    protected ProgressWheel innerProgress;

    @Bind(R.id.innerText)
    protected TextView innerText;

    @Bind(R.id.at)
    protected LinearLayout loadingLayout;

    @Bind(R.id.sourcesRg)
    protected RadioGroup sourcesRg;

    @Bind(R.id.source1Rb)
    protected RadioButton source1Rb;

    @Bind(R.id.source2Rb)
    protected RadioButton source2Rb;

    @Bind(R.id.source3Rb)
    protected RadioButton source3Rb;
    //endregion Ui


    public static Fragment newInstance(String query) {
        // The query is read back in onActivityCreated, where a non-empty value starts a search
        // immediately.
        Fragment fragment = new SearchFragment();
        Bundle arguments = new Bundle();
        arguments.putString("EXTRA_QUERY", query);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().setTitle(R.string.search);
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        sourceStore = AppPreferences.INSTANCE;
        songLoader = SongRepository.instance;
        suggestionLoader = SuggestService.instance;
        searchHistory = SearchHistory.getInstance();
        loadingPanel = new LoadingPanel(loadingLayout);

        // With arguments but no key, getString returns the default "", and without arguments query
        // stays null; isNullOrEmpty below covers both cases.
        if (getArguments() != null) {
            query = getArguments().getString("EXTRA_QUERY", "");
        }

        if (!StringUtil.isNullOrEmpty(query)) {
            text.setText(query);
            // Runs through searchClick so an initial search passes the same network and empty
            // checks as a tap. It must come after loadingPanel and the singletons are set, because
            // searchClick uses them.
            search.performClick();
        }

        text.setOnItemClickListener(this);
        DebugConfig.setupAdminTrigger(innerText);
        source3Rb.setVisibility(AppUtils.isHomeBuild() ? View.VISIBLE : View.GONE);

        // setChecked fires onCheckedChanged, which writes the same source back into sourceStore.
        if (sourceStore.getSource() == SourceType.SOUND_CLOUD) {
            source1Rb.setChecked(true);
        } else if (sourceStore.getSource() == SourceType.MP3PN) {
            source2Rb.setChecked(true);
        } else if (sourceStore.getSource() == SourceType.YOUTUBE) {
            source3Rb.setChecked(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The request code and grant arrays are ignored and the permission is checked again. When
        // it is granted, the saved row is clicked programmatically. If the row is no longer laid
        // out, vh is null and nothing happens.
        if (StoragePermissions.hasStoragePermission()) {
            RecyclerView.ViewHolder vh = recyclerview.findViewHolderForAdapterPosition(position);

            if (vh != null && vh.itemView != null) {
                vh.itemView.performClick();
            }
        } else {
            StoragePermissions.showWritePermissionHelp();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AppLogger.log("onItemClick: " + position);
        suppressSuggest = true;
    }

    @OnTextChanged(R.id.text)
    public void onTextChanged(CharSequence s) {
        AppLogger.log("onTextChanged: " + s);

        // Text equal to query except for case is skipped, for example query "Rock" and text
        // "rock".
        if (!s.toString().equalsIgnoreCase(query)) {
            String newText = s.toString().trim();

            // Blank text hides the clear button and clicks the field, which makes textClick show
            // the history dropdown because getQuery is empty.
            if (newText.length() == 0) {
                clear.setVisibility(View.GONE);
                text.performClick();
            } else {
                clear.setVisibility(View.VISIBLE);

                // The check uses the trimmed text, so "ab " becomes "ab" and loads no suggestions,
                // while "abc" does.
                if (newText.length() >= 3) {
                    suggestionLoader.loadSuggestions(newText);
                }
            }
        }
    }

    @OnEditorAction(R.id.text)
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The keyboard is hidden for done, next or any Enter key event. Returning false in every
        // case leaves the normal editor action to the TextView.
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT)
            UiUtils.hideKeyboard(v);

        if (event != null) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                UiUtils.hideKeyboard(v);
        }
        return false;
    }

    @OnClick(R.id.text)
    public void textClick(View view) {
        AppLogger.log("textClick");

        // Skips the dropdown when the fragment is detached or its activity is gone or finishing.
        if (!isDetached() && getActivity() != null && !getActivity().isFinishing()) {
            // History replaces the adapter only while the field is empty; otherwise the last
            // suggestion adapter stays.
            if (getQuery().isEmpty()) {
                List<String> items = searchHistory.getAll();
                text.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, items));

                try {
                    // Any exception from showDropDown is logged and swallowed so the click does
                    // not crash the screen.
                    text.showDropDown();
                } catch (Exception ex) {
                    AppUtils.logError(ex);
                }
            }
        }
    }

    @OnClick(R.id.search)
    public void searchClick(View view) {
        AppLogger.log("searchClick");

        text.setError(null);
        UiUtils.hideKeyboard(text);
        text.dismissDropDown();
        AppUtils.showInfoOnce(R.string.alternativeSourceMessage, 3);

        // The network is checked before the empty query, so with no connection an empty field
        // shows the connection message and not the empty-text error.
        if (!UiUtils.isNetworkAvailable()) {
            showMessage(R.drawable.con_err, R.string.msgNetConnErr);
            AppUtils.checkNetwork();
            return;
        }

        if (getQuery().isEmpty()) {
            text.setError(getString(R.string.searchTextEmpty));
            return;
        }

        if (!AppUtils.isHomeBuild()) {
            AppRater.showIfNeeded(getActivity());
        }

        // The old list is removed and the progress wheel shown before the request, so results from
        // an earlier search are not visible while the new one loads.
        loadingPanel.reset();
        clearResults();
        showLoading();
        Analytics.track("search", getQuery());
        Analytics.track("searchSource", sourceStore.getSource().name());
        // getQuery lowercases and trims the text, so "  Rock " is stored in history, tracked and
        // searched as "rock".
        searchHistory.addToFront(getQuery());
        songLoader.search(getQuery());
    }

    @OnClick(R.id.clear)
    public void clearClick(View view) {
        clear.setVisibility(View.GONE);
        // Setting "" also triggers onTextChanged, which hides clear again and opens the history
        // dropdown.
        text.setText("");
    }

    @OnCheckedChanged({R.id.source1Rb, R.id.source2Rb, R.id.source3Rb})
    public void onCheckedChanged(boolean checked) {
        // The checked argument is ignored and the buttons are read in a fixed order, so the first
        // checked one wins. If none is checked, the stored source is left unchanged.
        if (source1Rb.isChecked()) {
            sourceStore.setSource(SourceType.SOUND_CLOUD);
        } else if (source2Rb.isChecked()) {
            sourceStore.setSource(SourceType.MP3PN);
        } else if (source3Rb.isChecked()) {
            sourceStore.setSource(SourceType.YOUTUBE);
        }
    }

    @Override
    public void onItemClick(SongModel item, int position, int id) {
        // A tap on the row root and the download menu entry both download the song.
        if (id == R.id.root || id == R.id.mnDownload) {
            if (!StoragePermissions.hasStoragePermission()) {
                // The position is saved so onRequestPermissionsResult can click the same row again
                // after the user answers.
                this.position = position;
                StoragePermissions.requestStoragePermission(this);
                return;
            }

            if (AppUtils.checkNetwork()) {
                AppUtils.makeSnackbarText(getString(R.string.dowloadingSong, item.title)).show();
                item.isPreview = false;
                songLoader.download(item);
            }
        } else if (id == R.id.mnPreview) {
            if (AppUtils.checkNetwork()) {
                // The whole current result list is queued for preview, starting at the tapped
                // position.
                EventBusUtil.post(new SongQueue(songs, position));
            }
        }
    }

    @Subscribe
    public void onSearchResult(SongListResult e) {
        // text is null after unbind, so results arriving after the view is gone are ignored.
        if (isDetached() || text == null)
            return;

        // songs is replaced even on error or empty results, and previews always use the latest
        // result.
        songs = e.songs;

        if (e.error != null) {
            showMessage(R.drawable.error, R.string.msgGenErr);
            // The label joins the source name, "-", the exception's simple class name and its
            // message with no separator, for example "SOUND_CLOUD-IOException" followed directly
            // by the message text.
            Analytics.track("searchError", sourceStore.getSource().name() + "-" + e.error.getClass().getSimpleName() + e.error.getMessage());
        } else if (GeneralUtil.isNullOrEmpty(e.songs)) {
            showMessage(R.drawable.ic_inbox_gray_96dp, R.string.searchResultEmpty);
            Analytics.track("searchError", sourceStore.getSource().name() + "-emptyOrNull");
        } else {
            showResults();
            // A new adapter is created for each result and kept so onDestroy can dismiss its
            // popup.
            resultAdapter = SongListAdapter.create(e.songs, this, ListMode.SEARCH);
            recyclerview.setAdapter(resultAdapter);
        }
    }

    @Subscribe
    public void onSuggest(SuggestResult e) {
        if (isDetached() || text == null)
            return;

        // The flag drops exactly one result and is then cleared.
        if (suppressSuggest) {
            suppressSuggest = false;
            return;
        }

        // Errors and empty suggestion lists leave the dropdown as it is.
        if (e.error != null) {
            //ignore...
        } else if (!GeneralUtil.isNullOrEmpty(e.suggestions)) {
            List<String> items = new ArrayList<>();

            for (SimpleResultModel song : e.suggestions) {
                items.add(song.msg);
            }

            text.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, items));
            text.showDropDown();
        }
    }


    @Override
    public void onDestroy() {
        if (resultAdapter != null) {
            // The adapter's popup is dismissed before the fragment is destroyed.
            resultAdapter.dismissPopup();
        }

        super.onDestroy();
    }

    /**
     * Of icon, progress and text, only the icon and text are shown here and the list is hidden;
     * showLoading and showResults set the other combinations.
     */
    private void showMessage(@DrawableRes int icon, @StringRes int message) {
        innerIcon.setVisibility(View.VISIBLE);
        innerProgress.setVisibility(View.GONE);
        innerText.setVisibility(View.VISIBLE);
        recyclerview.setVisibility(View.GONE);
        innerText.setText(message);
        innerIcon.setImageResource(icon);
    }

    @Override
    protected void showLoading() {
        innerIcon.setVisibility(View.GONE);
        innerProgress.setVisibility(View.VISIBLE);
        innerText.setVisibility(View.GONE);
        recyclerview.setVisibility(View.GONE);
    }

    @Override
    protected void showResults() {
        // Unlike showMessage and showLoading, this does nothing while innerIcon is null, before
        // bind or after unbind.
        if(innerIcon != null) {
            innerIcon.setVisibility(View.GONE);
            innerProgress.setVisibility(View.GONE);
            innerText.setVisibility(View.GONE);
            recyclerview.setVisibility(View.VISIBLE);
        }
    }

    private void clearResults() {
        recyclerview.setAdapter(null);
    }

    private String getQuery() {
        // Normalizes the field text for every check and request, for example "  Daft Punk "
        // becomes "daft punk"; whitespace-only text becomes empty.
        return text.getText().toString().trim().toLowerCase();
    }
}
