/*
 * Plays the audio files of one gallery album. ThreeAlbumsFragment starts it with the extras TYPE
 * ("AUDIO"), ALBUMNAME (the album, shown as the title) and AUDIOPATH (the album's audio URLs in
 * grid order). The tracks are listed by file name; tapping one streams it through a MediaPlayer,
 * the button pauses and resumes, and a finished track moves on to the next one. The player is
 * released when the screen closes.
 */
package com.cx.ongo;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cx.ongo.utils.Utils;
import com.galtelor.krupsdfc.R;

import java.util.ArrayList;

public class AudioActivity extends AppCompatActivity implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private Context mContext;
    private ArrayList<String> audioPaths;
    private MediaPlayer mediaPlayer;
    private int currentTrack = -1;
    private TextView nowPlayingText;
    private Button playPauseButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio);
        mContext = this;
        nowPlayingText = (TextView) findViewById(R.id.audio_now_playing);
        playPauseButton = (Button) findViewById(R.id.audio_play_pause);
        ListView audioList = (ListView) findViewById(R.id.audio_list);

        String albumName = getIntent().getStringExtra("ALBUMNAME");
        audioPaths = getIntent().getStringArrayListExtra("AUDIOPATH");
        if (audioPaths == null) {
            audioPaths = new ArrayList<String>();
        }

        getSupportActionBar().setTitle(albumName != null ? albumName : "Audio");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        ArrayList<String> trackNames = new ArrayList<String>();
        for (int i = 0; i < audioPaths.size(); i++) {
            trackNames.add(trackName(audioPaths.get(i)));
        }
        audioList.setAdapter(new ArrayAdapter<String>(mContext,
                android.R.layout.simple_list_item_1, trackNames));
        audioList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                play(position);
            }
        });

        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer == null) {
                    return;
                }
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    playPauseButton.setText("Play");
                } else {
                    mediaPlayer.start();
                    playPauseButton.setText("Pause");
                }
            }
        });

        if (audioPaths.size() == 0) {
            nowPlayingText.setText("No audio available");
        }
    }

    /** Last path segment of the URL, or the URL itself when it has none. */
    private String trackName(String url) {
        String name = Uri.parse("" + url).getLastPathSegment();
        return (name != null && !name.equals("")) ? Uri.decode(name) : "" + url;
    }

    /** Stops any current track and streams the one at position. */
    private void play(int position) {
        if (position < 0 || position >= audioPaths.size()) {
            return;
        }
        if (!Utils.isNetworkAvailable(mContext)) {
            Utils.toast("Internet not available", mContext);
            return;
        }
        releasePlayer();
        currentTrack = position;
        nowPlayingText.setText("Loading " + trackName(audioPaths.get(position)));
        playPauseButton.setEnabled(false);
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setDataSource(audioPaths.get(position));
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            releasePlayer();
            nowPlayingText.setText("Cannot play " + trackName(audioPaths.get(position)));
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        nowPlayingText.setText("Playing " + trackName(audioPaths.get(currentTrack)));
        playPauseButton.setText("Pause");
        playPauseButton.setEnabled(true);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Moves on to the next track; after the last one the player is released.
        if (currentTrack + 1 < audioPaths.size()) {
            play(currentTrack + 1);
        } else {
            releasePlayer();
            nowPlayingText.setText("Finished");
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        nowPlayingText.setText("Cannot play " + trackName(audioPaths.get(currentTrack)));
        releasePlayer();
        return true;
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.reset();
                mediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaPlayer = null;
        }
        playPauseButton.setEnabled(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playPauseButton.setText("Play");
        }
    }

    @Override
    protected void onDestroy() {
        releasePlayer();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
