/*
 * Shows one album of store media in a staggered grid and opens the matching viewer when an item is
 * tapped. onCreateView reads album names and album-kind flags from the arguments, resolves the
 * store id from the mall's default store and creates the empty lists. onResume then reloads every
 * attachment of that store, sorts those with a non-empty URL into photo, video and audio lists by
 * mmType and album name, and binds whichever list the flags select. The URL lists built at the end
 * of onResume are what onListItemClick hands to the image and audio viewers, so a tap relies on a
 * resume having run first.
 */
package com.cx.ongo.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cx.ongo.AudioActivity;
import com.cx.ongo.FullImageActivity;
import com.cx.ongo.VideoActivity;
import com.cx.ongo.adapters.AlbumAdapter;
import com.cx.ongo.adapters.GridAdapter;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.Attachments;
import com.cx.ongo.utils.StaggeredGridView;
import com.cx.ongo.utils.Utils;
import com.galtelor.krupsdfc.R;

import java.util.ArrayList;

/**
 * Passed as the listener into each AlbumAdapter it creates, so onListItemClick receives positions
 * in whichever list is currently bound.
 */
public class ThreeAlbumsFragment extends Fragment implements GridAdapter.OnItemClick {

    private RelativeLayout inflated_layout;
    private Context mContext;
    private OnGoDaoImpl mDaoImpl;
    private StaggeredGridView mStaggeredGridView;
    private GridView third_level_list;
    private TextView no_albums;
    /**
     * albumAttachments holds every attachment of the store; the other three are per-kind subsets
     * of it that are cleared and refilled on each resume.
     */
    private ArrayList<Attachments> albumAttachments, photosArray, audiosArray, videosArray;
    /**
     * Built only from photosArray and audiosArray; video taps read the URL straight from
     * videosArray instead.
     */
    private ArrayList<String> imageUrlArray, audioUrlArray;
    private AlbumAdapter albumAdapter;
    /**
     * The *Bundle strings are album names matched against each attachment's albumName, while the
     * *Album strings are flags compared to fixed words such as "Imgalbum" to choose what the grid
     * shows.
     */
    private String storeId, imgBundle, imgAlbum, videoBundle, videoAlbum, audioAlbum, audioBundle;

    public ThreeAlbumsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        // Without a parent container no view is built and the lists below are never created.
        if (container == null) {
            return null;
        } else {
            inflated_layout = (RelativeLayout) inflater.inflate(R.layout.fragment_products, container, false);
            // getArguments() is used directly, so the fragment must be created with a Bundle; a
            // key that is absent just leaves its string null.
            imgBundle = (String) getArguments().getSerializable("IMGBUNDLE");
            videoBundle = (String) getArguments().getSerializable("VIDEOBUNDLE");
            audioBundle = (String) getArguments().getSerializable("AUDIOBUNDLE");
            imgAlbum = (String) getArguments().getSerializable("IMGALBUM");
            videoAlbum = (String) getArguments().getSerializable("VIDEOALBUM");
            audioAlbum = (String) getArguments().getSerializable("AUDIOALBUM");
            mDaoImpl = new OnGoDaoImpl(mContext);
            albumAttachments = new ArrayList<Attachments>();
            photosArray = new ArrayList<Attachments>();
            audiosArray = new ArrayList<Attachments>();
            videosArray = new ArrayList<Attachments>();
            imageUrlArray = new ArrayList<String>();
            audioUrlArray = new ArrayList<String>();
            // If the mall or its default store cannot be read, the exception is swallowed and
            // storeId stays null for the lookup in onResume.
            try {
                storeId = mDaoImpl.getParticularMall(Utils.getMallId(mContext)).defaultStoreId;
            } catch (Exception e1) {
            }
            mStaggeredGridView = (StaggeredGridView) inflated_layout.findViewById(R.id.staggeredGridView1);
            third_level_list = (GridView) inflated_layout.findViewById(R.id.third_level_list);
            no_albums = (TextView) inflated_layout.findViewById(R.id.no_albums);
            mStaggeredGridView.setVisibility(View.VISIBLE);
            Utils.setFont(no_albums, Utils.droidSerif, "TextView");
        }
        return inflated_layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilt on every resume, so drop the entries of the previous pass
        photosArray.clear();
        videosArray.clear();
        audiosArray.clear();
        imageUrlArray.clear();
        audioUrlArray.clear();
        mStaggeredGridView.setVisibility(View.VISIBLE);
        no_albums.setVisibility(View.GONE);
        // Queried again on every resume, so attachments stored meanwhile appear when the user
        // comes back to this screen.
        albumAttachments = mDaoImpl.getAttachments(storeId);
        if (albumAttachments != null && albumAttachments.size() > 0) {
            // A photo needs mmType "1", an album name equal to imgBundle ignoring case, and a
            // non-null, non-empty URL; with imgBundle "Summer", a type "1" entry in album "summer"
            // with a URL is kept, while a type "3" entry in that album is not.
            for (int i = 0; i < albumAttachments.size(); i++) {
                if (imgBundle != null && !imgBundle.equalsIgnoreCase("")
                        && albumAttachments.get(i).mmType.equalsIgnoreCase("1")) {
                    if (albumAttachments.get(i).albumName.equalsIgnoreCase(imgBundle)) {
                        if (albumAttachments.get(i).URL != null && !albumAttachments.get(i).URL.equalsIgnoreCase("")) {
                            photosArray.add(albumAttachments.get(i));
                        }
                    }
                }
            }
            // Same filter for videos, keyed on mmType "3" and videoBundle.
            for (int i = 0; i < albumAttachments.size(); i++) {
                if (videoBundle != null && !videoBundle.equalsIgnoreCase("")
                        && albumAttachments.get(i).mmType.equalsIgnoreCase("3")) {
                    if (albumAttachments.get(i).albumName.equalsIgnoreCase(videoBundle)) {
                        if (albumAttachments.get(i).URL != null && !albumAttachments.get(i).URL.equalsIgnoreCase("")) {
                            videosArray.add(albumAttachments.get(i));
                        }
                    }
                }
            }
            // Same filter for audio, keyed on mmType "2" and audioBundle.
            for (int i = 0; i < albumAttachments.size(); i++) {
                if (audioBundle != null && !audioBundle.equalsIgnoreCase("")
                        && albumAttachments.get(i).mmType.equalsIgnoreCase("2")) {
                    if (albumAttachments.get(i).albumName.equalsIgnoreCase(audioBundle)) {
                        if (albumAttachments.get(i).URL != null && !albumAttachments.get(i).URL.equalsIgnoreCase("")) {
                            audiosArray.add(albumAttachments.get(i));
                        }
                    }
                }
            }
        }

        // Each of the three blocks either binds its list or hides the grid and shows a message;
        // when several flags are set, a later block's adapter replaces the earlier one.
        if (imgAlbum != null && !imgAlbum.equalsIgnoreCase("") && imgAlbum.equalsIgnoreCase("Imgalbum")) {
            if (photosArray != null && photosArray.size() > 0) {
                albumAdapter = new AlbumAdapter(mContext, photosArray, "GalleryChild", this);
                mStaggeredGridView.setAdapter(albumAdapter);
            } else {
                mStaggeredGridView.setVisibility(View.GONE);
                no_albums.setVisibility(View.VISIBLE);
                no_albums.setText("No image available");
            }
        }

        if (videoAlbum != null && !videoAlbum.equalsIgnoreCase("") && videoAlbum.equalsIgnoreCase("Videoalbum")) {
            if (videosArray != null && videosArray.size() > 0) {
                albumAdapter = new AlbumAdapter(mContext, videosArray, "GalleryChild", this);
                mStaggeredGridView.setAdapter(albumAdapter);
            } else {
                mStaggeredGridView.setVisibility(View.GONE);
                no_albums.setVisibility(View.VISIBLE);
                no_albums.setText("No video available");
            }
        }

        if (audioAlbum != null && !audioAlbum.equalsIgnoreCase("") && audioAlbum.equalsIgnoreCase("Audioalbum")) {
            if (audiosArray != null && audiosArray.size() > 0) {
                albumAdapter = new AlbumAdapter(mContext, audiosArray, "GalleryChild", this);
                mStaggeredGridView.setAdapter(albumAdapter);
            } else {
                mStaggeredGridView.setVisibility(View.GONE);
                no_albums.setVisibility(View.VISIBLE);
                no_albums.setText("No audio available");
            }
        }

        // photosArray already holds only entries with a URL, so imageUrlArray lines up index for
        // index with the grid positions, which the image viewer's "position" extra depends on.
        if (photosArray != null && photosArray.size() > 0) {
            for (int k = 0; k < photosArray.size(); k++) {
                if (photosArray.get(k).URL != null && !photosArray.get(k).URL.equalsIgnoreCase("")) {
                    imageUrlArray.add(photosArray.get(k).URL);
                }
            }
        }

        // The whole audioUrlArray goes to the audio screen; the tapped position is not passed for
        // audio.
        if (audiosArray != null && audiosArray.size() > 0) {
            for (int k = 0; k < audiosArray.size(); k++) {
                if (audiosArray.get(k).URL != null && !audiosArray.get(k).URL.equalsIgnoreCase("")) {
                    audioUrlArray.add(audiosArray.get(k).URL);
                }
            }
        }
    }

    @Override
    public void onListItemClick(Object obj, int position) {
        // Branches are tried in image, audio, video order and test only that a flag is non-empty,
        // so the first non-empty flag decides the target screen whatever its value.
        if (imgAlbum != null && !imgAlbum.equalsIgnoreCase("")) {
            Intent intent = new Intent(mContext, FullImageActivity.class);
            intent.putStringArrayListExtra("image_list", imageUrlArray);
            intent.putExtra("position", position);
            mContext.startActivity(intent);
        } else if (audioAlbum != null && !audioAlbum.equalsIgnoreCase("")) {
            Intent intent_audio = new Intent(mContext, AudioActivity.class);
            intent_audio.putExtra("TYPE", "AUDIO");
            intent_audio.putExtra("ALBUMNAME", audioBundle);
            intent_audio.putExtra("AUDIOPATH", audioUrlArray);
            mContext.startActivity(intent_audio);
        } else if (videoAlbum != null && !videoAlbum.equalsIgnoreCase("")) {
            Intent intent_video = new Intent(mContext, VideoActivity.class);
            // position indexes videosArray directly, which matches the list bound to the adapter
            // when the video album is shown.
            intent_video.putExtra("Video_Path", videosArray.get(position).URL);
            mContext.startActivity(intent_video);
        }
    }
}
