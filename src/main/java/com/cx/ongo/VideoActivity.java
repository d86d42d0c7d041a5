/*
 * Plays the video whose address comes in the "Video_Path" extra: a product's YouTube URL or an
 * album's video file. Web pages (YouTube links) open in a WebView; any other address plays in a
 * VideoView with media controls. A missing address closes the screen with a toast.
 */
package com.cx.ongo;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.cx.ongo.utils.Utils;
import com.galtelor.krupsdfc.R;

/**
 * Both views come from the same layout. onCreate shows exactly one of them and hides the other,
 * and the lifecycle methods below act on both views without checking which one is showing.
 */
public class VideoActivity extends AppCompatActivity {

	private VideoView videoView;
	private WebView webView;
	/**
	 * Hidden when the page finishes loading, when the video is prepared, or when playback fails.
	 */
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);
		videoView = (VideoView) findViewById(R.id.videoView);
		webView = (WebView) findViewById(R.id.videoWebView);
		progressBar = (ProgressBar) findViewById(R.id.videoProgress);

		String videoPath = getIntent().getStringExtra("Video_Path");
		// A null or whitespace-only extra ends the screen here. The views are already assigned, so
		// onPause and onDestroy still find non-null views.
		if (videoPath == null || videoPath.trim().isEmpty()) {
			Utils.toast("Video not available", this);
			finish();
			return;
		}
		videoPath = videoPath.trim();

		// For example, a youtu.be link becomes a web page, an http address whose path ends in
		// clip.mp4 goes to the VideoView, and a local file path goes to the VideoView because it
		// has no http scheme.
		if (isWebPage(videoPath)) {
			videoView.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.setWebChromeClient(new WebChromeClient());
			// Setting a WebViewClient keeps link taps inside this WebView instead of handing them
			// to a browser.
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					progressBar.setVisibility(View.GONE);
				}
			});
			webView.loadUrl(videoPath);
		} else {
			webView.setVisibility(View.GONE);
			videoView.setVisibility(View.VISIBLE);
			MediaController controller = new MediaController(this);
			controller.setAnchorView(videoView);
			videoView.setMediaController(controller);
			// Playback starts only after preparation finishes. setVideoURI below starts that
			// preparation asynchronously, so the listeners must be set first.
			videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					progressBar.setVisibility(View.GONE);
					videoView.start();
				}
			});
			videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					progressBar.setVisibility(View.GONE);
					Utils.toast("Unable to play this video", VideoActivity.this);
					// Returning true marks the error as handled, so the VideoView shows no error
					// dialog of its own and does not report completion.
					return true;
				}
			});
			videoView.setVideoURI(Uri.parse(videoPath));
		}
	}

	/** YouTube links and other pages without a media file extension. */
	private boolean isWebPage(String path) {
		String lower = path.toLowerCase();
		if (lower.contains("youtube.com") || lower.contains("youtu.be")) {
			return true;
		}
		// The path segment excludes the query, so an address ending "/v/clip.MP4?x=1" yields
		// "clip.MP4", which matches mp4 after lowercasing.
		String file = Uri.parse(path).getLastPathSegment();
		// Addresses without an http or https scheme (file, content, rtsp) never count as web pages
		// here.
		return (lower.startsWith("http://") || lower.startsWith("https://"))
				&& (file == null || !file.toLowerCase().matches(".*\\.(mp4|3gp|webm|mkv|m4v|mov|ts|m3u8)$"));
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (videoView.isPlaying()) {
			videoView.pause();
		}
		webView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		webView.onResume();
	}

	@Override
	protected void onDestroy() {
		// Releases the media player and the WebView whichever one was used. super.onDestroy runs
		// last, after both are released.
		videoView.stopPlayback();
		webView.destroy();
		super.onDestroy();
	}
}
