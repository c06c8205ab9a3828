package robust.dev.browser;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;

import java.util.ArrayList;

import robust.gcm.library.model.LookupModel;

import tunix.mzk.R;

import unnamed.AppLogger;
import unnamed.AppUtils;
import unnamed.CompatUtils;
import unnamed.HistoryStore;
import unnamed.LoadCallback;

@SuppressLint("SetTextI18n")
public class BrowserActivity extends AppCompatActivity implements PopupMenu.OnMenuItemClickListener {

	@Bind(R.id.back) public ImageView back;
	@Bind(R.id.menu) public ImageView menu;
	@Bind(R.id.text) public EditText text;
	@Bind(R.id.progress) public ProgressBar progress;
	@Bind(R.id.webView) public WebView webView;


	/**
	 * The WebView's own history is walked first; the activity closes only when there is no page to
	 * go back to.
	 */
	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browser);
		ButterKnife.bind(this);

		initWebView();
		// The initial page goes through the same rewrite as a typed address. With an empty field
		// there is no .com or .net, so the first load is a search for an empty query.
		onEditorAction(text, 0, null);
	}

	@OnClick(R.id.back)
	public void backClick(View v) {
		AppLogger.log("menuClick");
		webView.goBack();
	}

	@OnClick(R.id.menu)
	public void menuClick(View v) {
		AppLogger.log("menuClick");
		PopupMenu popupMenu = new PopupMenu(this, v);
		popupMenu.inflate(R.menu.popup_browser);
		popupMenu.setOnMenuItemClickListener(this);
		popupMenu.show();
	}


	@OnEditorAction(R.id.text)
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		AppLogger.log("onEditorAction");
		String lowerQuery = getQuery().toLowerCase();
		if (lowerQuery.contains(".com") || lowerQuery.contains(".net")) {
			if (!lowerQuery.contains("http://") && !lowerQuery.contains("https://")) {
				text.setText("http://" + getQuery());
			}
		} else {
			text.setText("https://www.google.com.tr/search?q=" + AppUtils.urlEncode(getQuery()));
		}
		// Re-reads the field after the rewrite above, so the value loaded is the trimmed and
		// prefixed text.
		webView.loadUrl(getQuery());
		return false;
	}


	@Override
	public boolean onMenuItemClick(MenuItem item) {
		if (item.getItemId() == R.id.mnRefresh) {
			webView.reload();
		} else if (item.getItemId() == R.id.mnShare) {
			startActivity(CompatUtils.createShareIntent(webView.getTitle(), webView.getUrl()));
		} else if (item.getItemId() == R.id.mnOpenInAnotherBrowser) {
			// ACTION_VIEW on the current URL lets the system offer another app that can open the
			// page.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webView.getUrl())));
		} else if (item.getItemId() == R.id.mnHistory) {
			loadHistory();
		}
		return false;
	}

	private void loadHistory() {
		HistoryStore.INSTANCE.loadHistory(new LoadCallback<ArrayList<LookupModel>>() {
			@Override
			public void onResult(Exception e, ArrayList<LookupModel> entries) {
				// Labels are copied in the same order as the entries, so the dialog's "which"
				// index at the click picks the matching entry's value.
				String[] items = new String[entries.size()];
				for (int i = 0; i < entries.size(); i++) {
					items[i] = entries.get(i).label;
				}
				// The callback's thread is not assumed, so the dialog is built and shown on the UI
				// thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						new AlertDialog.Builder(BrowserActivity.this).
								setTitle("History").
								setNegativeButton("close", null).
								setItems(items, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										webView.loadUrl(entries.get(which).value);
									}
								}).show();
					}
				});
			}
		});
	}

	private String getQuery() {
		return text.getText().toString().trim();
	}

	private void initWebView() {
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				AppLogger.log("onPageStarted");
				progress.setVisibility(View.VISIBLE);
				// Redirects and followed links also pass through here, so the field always shows
				// the URL being loaded and overwrites whatever was typed.
				text.setText(url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				AppLogger.log("onPageFinished");
				progress.setVisibility(View.GONE);
				// Every finished load adds an entry, including reloads and back navigation, so the
				// same page can be stored many times.
				HistoryStore.INSTANCE.addEntry(new LookupModel(webView.getTitle(), webView.getUrl()));
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// newProgress runs from 0 to 100, which fits the bar's default maximum.
				progress.setProgress(newProgress);
			}
		});
		webView.getSettings().setJavaScriptEnabled(true);
	}
}
