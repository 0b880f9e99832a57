package com.zenlavik;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.zenlavik.file.FileSelector;
import com.zenlavik.media.MediaFile;
import com.zenlavik.remote.RemoteCamera;
import com.zenlavik.remote.TransferListener;
import com.zenlavik.util.ScreenScaler;
import com.fusionnextov.nv.camera.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The page of one tab: the current folder's files passing the tab's filter (0 all, 1 videos,
 * 2 photos), grouped under date headers, as a grid (view mode 0) or a list (1). On the camera side
 * it fetches thumbnails and downloads files, and shows their progress.
 */
public class FileBrowser extends Fragment implements TransferListener {
    /**
     * Video lengths in seconds by camera path, as the camera reported them with a thumbnail or a
     * download; the file list itself has none.
     */
    static HashMap durations = new HashMap();
    int tab;
    boolean cameraSide;
    int filter;
    int viewMode;
    Activity activity;
    ItemClickCallback opener;
    ScreenScaler viewHelper;
    ArrayList<MediaFile> items = new ArrayList<MediaFile>();
    /**
     * Lower-cased name to the phone's copy of a camera file (camera side only).
     */
    HashMap<String, MediaFile> itemsByName = new HashMap<String, MediaFile>();
    GridView gridView;
    FileGridAdapter adapter;

    public static FileBrowser newInstance(int tab, boolean cameraSide, int filter, int viewMode) {
        FileBrowser browser = new FileBrowser();
        Bundle args = new Bundle();
        args.putInt("tab", tab);
        args.putBoolean("localMode", cameraSide);
        args.putInt("filter", filter);
        args.putInt("viewMode", viewMode);
        browser.setArguments(args);
        return browser;
    }

    public void setItemClickCallback(ItemClickCallback callback) {
        opener = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tab = getArguments().getInt("tab");
        cameraSide = getArguments().getBoolean("localMode");
        filter = getArguments().getInt("filter");
        viewMode = getArguments().getInt("viewMode");
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewHelper = new ScreenScaler(activity, 1080, 1920, 0);
        View rootView = inflater.inflate(R.layout.fragment_browser, container, false);
        viewHelper.scale(rootView);
        gridView = (GridView) rootView.findViewById(R.id.grid);
        gridView.setNumColumns(columns());
        gridView.setEmptyView(rootView.findViewById(R.id.txt_empty));
        adapter = new FileGridAdapter(this);
        gridView.setAdapter(adapter);
        RemoteCamera.getInstance(activity, null).addListener(this);
        refresh();
        return rootView;
    }

    /**
     * Takes up the thumbnails that pause() dropped.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadThumbnails();
    }

    @Override
    public void onDestroyView() {
        RemoteCamera.getInstance(activity, null).removeListener(this);
        pause();
        adapter = null;
        gridView = null;
        super.onDestroyView();
    }

    private int columns() {
        return viewMode == 0 ? 3 : 1;
    }

    /**
     * Rebuilds the rows from FileSelector's current list. In the grid a header starts a new row
     * and fills it with blank header cells, so each date stands on a row of its own.
     */
    void refresh() {
        items.clear();
        itemsByName.clear();
        String date = null;
        int columns = columns();
        for (Object file : FileSelector.getInstance().getFiles()) {
            MediaFile item = (MediaFile) file;
            if (!item.folder && (filter == 1 && item.type != 0 || filter == 2 && item.type != 1)) {
                continue;
            }
            String day = item.folder ? "" : item.date.substring(0, Math.min(10, item.date.length()));
            if (!item.folder && !day.equals(date)) {
                date = day;
                while (items.size() % columns != 0) {
                    items.add(header(""));
                }
                items.add(header(day));
                while (items.size() % columns != 0) {
                    items.add(header(""));
                }
            }
            if (cameraSide && item.type == 0 && durations.containsKey(item.path)) {
                item.duration = (Integer) durations.get(item.path);
            }
            items.add(item);
            if (cameraSide) {
                File copy = new File(MyApplication.localPath, item.name);
                if (!item.folder && copy.exists()) {
                    itemsByName.put(item.name.toLowerCase(), new MediaFile(copy.getAbsolutePath()));
                }
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            loadThumbnails();
        }
    }

    private MediaFile header(String text) {
        MediaFile header = new MediaFile(text);
        header.size = -1;
        return header;
    }

    /**
     * Camera side, current tab only: asks the camera (cmd 4001) for the thumbnails the phone lacks,
     * and for a video's again while its length is unknown (it comes with the thumbnail).
     */
    void loadThumbnails() {
        if (!cameraSide || adapter == null || FileFragment.getCurrentTab() != tab) {
            return;
        }
        RemoteCamera camera = RemoteCamera.getInstance(activity, null);
        for (MediaFile item : items) {
            if (item.size != -1 && !item.folder && item.type != 2
                    && (!item.localFile().exists() || item.type == 0 && item.duration < 0)) {
                item.localFile().getParentFile().mkdirs();
                camera.downloadThumbnail("FileBrowser", item.localFile(), item.path, false, 0);
            }
        }
    }

    /**
     * Drops this tab's thumbnail requests that have not started yet.
     */
    public void pause() {
        if (!cameraSide) {
            return;
        }
        RemoteCamera camera = RemoteCamera.getInstance(activity, null);
        for (MediaFile item : items) {
            if (item.size != -1 && !item.folder) {
                camera.cancelThumbnail(item.path);
            }
        }
    }

    /**
     * Sets every file's selection to selected and redraws. The select bar's download button
     * applies to camera files only.
     */
    void setAllSelected(boolean selected) {
        for (MediaFile item : items) {
            item.selected = selected && item.size != -1 && !item.folder;
        }
        FileFragment fragment = (FileFragment) MainActivity.instance.getSupportFragmentManager().findFragmentByTag("FileFragment");
        if (fragment != null && fragment.img2 != null) {
            fragment.img2.setVisibility(cameraSide ? View.VISIBLE : View.GONE);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Downloads a camera file into the phone folder. Photos go before queued videos; a video
     * keeps what an earlier, stopped download left.
     */
    void download(MediaFile item) {
        File folder = new File(MyApplication.localPath);
        folder.mkdirs();
        boolean photo = item.type == 1;
        RemoteCamera.getInstance(activity, null).downloadFile("FileBrowser", new File(folder, item.name), item.path, false, photo ? 0 : 1, photo);
    }

    /**
     * "1:05", or "1:02:05" from an hour on.
     */
    String formatDuration(int seconds) {
        if (seconds >= 3600) {
            return String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format("%d:%02d", seconds / 60, seconds % 60);
    }

    private MediaFile find(String path) {
        for (MediaFile item : items) {
            if (item.size != -1 && item.path.equals(path)) {
                return item;
            }
        }
        return null;
    }

    private void keepDuration(MediaFile item, HashMap event) {
        if (event.containsKey("srcDuration")) {
            durations.put(item.path, event.get("srcDuration"));
            item.duration = (Integer) event.get("srcDuration");
        }
    }

    /**
     * A download into the phone folder: its percentage over the tile while it runs, then the
     * tile redrawn (the badge goes once the copy is complete).
     */
    @Override
    public void onProgress(HashMap event) {
        MediaFile item = find((String) event.get("srcPath"));
        if (item == null || adapter == null) {
            return;
        }
        keepDuration(item, event);
        if ("downloading".equals(event.get("status"))) {
            int position = items.indexOf(item) - gridView.getFirstVisiblePosition();
            if (position >= 0 && position < gridView.getChildCount()) {
                ((GridItemHolder) gridView.getChildAt(position).getTag()).showProgress((Long) event.get("sizeNow"), (Long) event.get("sizeAll"));
            }
        }
        else {
            refresh();
        }
    }

    /**
     * A thumbnail (with a video's length) arrived from the camera.
     */
    @Override
    public void onIdrProgress(HashMap event) {
        MediaFile item = find((String) event.get("srcPath"));
        if (item != null && adapter != null && "downloaded".equals(event.get("status"))) {
            keepDuration(item, event);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Camera notifications change nothing in the list.
     */
    @Override
    public void onEvent(HashMap event) {
    }
}
