/*
 * Runs a file browser with three tabs. A pager holds three FileBrowser pages that share the
 * FileSelector singleton. A tab bar sits above the pager, and the action bar's right-hand icons
 * switch the folder side, select mode and grid/list view. The static methods find the single
 * instance by the tag "FileFragment" in MainActivity's fragment manager, and most of them return a
 * neutral value or do nothing when it is absent. onCreate loads the starting folder and builds the
 * three browsers, onCreateView wires views and listeners to them, and onDestroyView removes the
 * selector listener and the browsers. Calls from worker threads reach the UI through
 * runOnUiThread.
 */
package com.zenlavik;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenlavik.camera.CameraState;
import com.zenlavik.camera.NetworkState;
import com.zenlavik.file.FileChangeListener;
import com.zenlavik.file.FileSelector;
import com.zenlavik.util.ScreenScaler;
import com.zenlavik.widget.FNActionBar;
import com.zenlavik.widget.FNTabLayout;
import com.zenlavik.widget.FNViewPager;
import com.fusionnextov.nv.camera.R;

import java.io.File;
import java.util.ArrayList;

public class FileFragment extends Fragment {
  int unusedA = 0;
  /**
   * Index into fileFragments of the page on screen, used by applySelectMode and onPause. It must
   * stay within 0..2 because exactly three browsers are built.
   */
  int currentTab;
  int unusedB = 0;
  /**
   * Raw list of the three FileBrowser pages in tab order 0, 1, 2. It is cast to
   * ArrayList<FileBrowser> wherever it is iterated.
   */
  ArrayList fileFragments;
  FNViewPager viewPager;
  /**
   * Built when the fragment is constructed, with MainActivity's fragment manager, so
   * MainActivity.instance must already be set. The browser pages therefore live in the activity's
   * manager rather than a child manager.
   */
  FragmentPagerAdapter pagerAdapter = new FilePagerAdapter(this, MainActivity.instance.getSupportFragmentManager());
  private ViewPager.OnPageChangeListener pageListener = new FilePageChangeListener(this);
  FNTabLayout tabLayout;
  /**
   * Changed only through applySelectMode; read by isSelecting.
   */
  boolean selectMode;
  FNActionBar actionBar;
  private RelativeLayout selectBar;
  private ScreenScaler screenHelper;
  Activity activity = MainActivity.instance;
  FileSelector fileSelector;
  private ItemClickCallback itemListener = new FileItemClickHandler(this);
  private FileChangeListener fileListener = new FileChangeHandler(this);
  private Handler uiHandler;
  /**
   * Value 0 shows the gridview icon and 1 the listview icon; any other value leaves the icon
   * unchanged. It is persisted under "fileMode".
   */
  int viewMode;
  /**
   * title and cameraSide are set by show before the transaction commits, so they are ready when
   * onCreate and onCreateView read them.
   */
  String title;
  boolean cameraSide;
  ImageView img1;
  ImageView img2;
  ImageView img3;
  
  /**
   * Returns false both when no fragment has the tag and when one exists but is not visible.
   */
  public static boolean isActive() {
    FileFragment fragment = (FileFragment) MainActivity.instance.getSupportFragmentManager().findFragmentByTag("FileFragment");
    return fragment == null ? false : fragment.isVisible();
  }
  
  /**
   * No-op when the fragment is absent; otherwise RefreshFilesTask runs now on the main thread or
   * is posted from other threads.
   */
  public static void refreshFiles() {
    FileFragment fragment = (FileFragment) MainActivity.instance.getSupportFragmentManager().findFragmentByTag("FileFragment");
    if (fragment != null) {
      fragment.runOnUiThread(new RefreshFilesTask(fragment));
    }
  }
  
  public static boolean isSelectMode() {
    FileFragment fragment = (FileFragment) MainActivity.instance.getSupportFragmentManager().findFragmentByTag("FileFragment");
    return fragment == null ? false : fragment.isSelecting();
  }
  
  public static int getTabHeight() {
    FileFragment fragment = (FileFragment) MainActivity.instance.getSupportFragmentManager().findFragmentByTag("FileFragment");
    // Assumes the view exists, because tabLayout is assigned only in onCreateView.
    return fragment == null ? 0 : fragment.tabLayout.getLayoutParams().height;
  }
  
  public static int getCurrentTab() {
    FileFragment fragment = (FileFragment) MainActivity.instance.getSupportFragmentManager().findFragmentByTag("FileFragment");
    // Returns -1 rather than 0 so that "no fragment" differs from the first tab.
    return fragment == null ? -1 : fragment.currentTab;
  }
  
  /**
   * uiHandler is created in onCreate. Calls from other threads before that have no handler to post to.
   */
  private void runOnUiThread(Runnable task) {
    // On the main thread the task runs at once, so the caller sees its effect before this returns;
    // from any other thread it is only queued.
    if (Looper.getMainLooper() != Looper.myLooper()) {
      uiHandler.post(task);
    }
    else {
      task.run();
    }
  }
  
  void openFolder(String path) {
    runOnUiThread(new OpenFolderTask(this, path));
  }
  
  /**
   * Requires onCreateView to have run, since tabLayout is null before that.
   */
  public static void setTabsVisible(boolean visible, boolean animated) {
    FileFragment fragment = (FileFragment) MainActivity.instance.getSupportFragmentManager().findFragmentByTag("FileFragment");
    if (fragment != null) {
      fragment.tabLayout.setVisible(visible, animated);
    }
  }
  
  /**
   * Returns false only when no fragment exists, and true even when mode already matches and
   * nothing is done. Example: with viewMode 0, setViewMode(1) stores fileMode=1, rebuilds the
   * pages and shows the listview icon; a second setViewMode(1) returns true without any work.
   */
  public static boolean setViewMode(int mode) {
    FileFragment fragment = (FileFragment) MainActivity.instance.getSupportFragmentManager().findFragmentByTag("FileFragment");
    boolean result;
    if (fragment == null) {
      result = false;
    }
    else {
      if (fragment.viewMode != mode) { 
        fragment.viewMode = mode;
        // Editor.commit writes synchronously on the calling thread before the pages are rebuilt.
        MyApplication.getPreferences().edit().putInt("fileMode", mode).commit();
        FragmentTransaction fragmentTransaction = MainActivity.instance.getSupportFragmentManager().beginTransaction();
        // Old browsers are removed in one transaction before the list is cleared, because after
        // clear() their references are gone and they would stay attached to the activity's
        // manager.
        for (FileBrowser oldBrowser : (ArrayList<FileBrowser>) fragment.fileFragments) {
          fragmentTransaction.remove(oldBrowser);
        }
        
        fragmentTransaction.commit();
        fragment.fileFragments.clear();
        // Rebuilt with the same pattern as onCreate, so page positions keep matching tab icons
        // all, video and photo.
        FileBrowser fileBrowser = FileBrowser.newInstance(0, fragment.cameraSide, 0, mode);
        fileBrowser.setItemClickCallback(fragment.itemListener);
        fragment.fileFragments.add(fileBrowser);
        fileBrowser = FileBrowser.newInstance(1, fragment.cameraSide, 1, mode);
        fileBrowser.setItemClickCallback(fragment.itemListener);
        fragment.fileFragments.add(fileBrowser);
        fileBrowser = FileBrowser.newInstance(2, fragment.cameraSide, 2, mode);
        fileBrowser.setItemClickCallback(fragment.itemListener);
        fragment.fileFragments.add(fileBrowser);
        // Makes the pager ask the adapter for its pages again, so the new browsers are shown.
        fragment.pagerAdapter.notifyDataSetChanged();
        fragment.tabLayout.setVisible(true, true);
        ImageView imageView = fragment.actionBar.getRight3Image();
        if (mode == 0) {
          imageView.setImageResource(R.drawable.gridview);
        }
        else if (mode == 1) {
          imageView.setImageResource(R.drawable.listview);
        }
      }
      result = true;
    }
    return result;
  }
  
  /**
   * Returns false only when no fragment exists. Otherwise it consumes the press in this order:
   * leave select mode, go up one folder, or call AppStateManager.show(false). Example: a path
   * stack of 3 with the network available goes back one level; a stack of 1 falls through to
   * AppStateManager.show(false).
   */
  public static boolean handleBack(Activity activity) {
    FileFragment fragment = (FileFragment) MainActivity.instance.getSupportFragmentManager().findFragmentByTag("FileFragment");
    boolean result;
    if (fragment == null) {
      result = false;
    }
    else if (fragment.isSelecting()) {
      fragment.applySelectMode(false);
      result = true;
    }
    else {
      // Going up needs more than one stack entry and an available network; if either is missing,
      // the else branch runs.
      if (fragment.fileSelector.getPathStack().size() > 1 && 
      NetworkState.isAvailable(false)) {
        fragment.fileSelector.goBack(activity);
      }
      else {
        AppStateManager.show(false);
      }
    result = true;
    }
    return result;
  }
  
  final boolean isSelecting() {
    return this.selectMode;
  }
  
  public static void setSelectMode(boolean selectionMode) {
    FileFragment fragment = (FileFragment) MainActivity.instance.getSupportFragmentManager().findFragmentByTag("FileFragment");
    if (fragment != null) {
      fragment.applySelectMode(selectionMode);
    }
  }
  
  /**
   * While selecting, the right icons are hidden, paging and tabs are locked, and the control bar
   * rl_ctrl is shown.
   */
  private void applySelectMode(boolean selecting) {
    this.selectMode = selecting;
    // Both branches end by clearing the selection on the current page, so entering or leaving
    // select mode starts with nothing selected.
    if (selecting) {
      actionBar.getRight1Image().setVisibility(View.GONE);
      actionBar.getRight2Image().setVisibility(View.GONE);
      actionBar.getRight3Image().setVisibility(View.GONE);
      viewPager.setSwipeEnabled(false);
      tabLayout.setEnabled(false);
      selectBar.setVisibility(View.VISIBLE);
      ((FileBrowser) fileFragments.get(currentTab)).setAllSelected(false);
    }
    else {
      // On the camera side the folder icon appears only if localPath exists; on the phone side,
      // only if the camera is connected and cameraFolder is set.
      if (cameraSide) {
        actionBar.getRight1Image().setVisibility(new File(MyApplication.localPath).exists() ? View.VISIBLE : View.GONE);
      }
      else {
        actionBar.getRight1Image().setVisibility(NetworkState.isConnected(false) && CameraState.cameraFolder != null ? View.VISIBLE : View.GONE);
      }
      // Unlike the folder icon, the select and view-mode icons come back whenever select mode is
      // left.
      actionBar.getRight2Image().setVisibility(View.VISIBLE);
      actionBar.getRight3Image().setVisibility(View.VISIBLE);
      viewPager.setSwipeEnabled(true);
      tabLayout.setEnabled(true);
      selectBar.setVisibility(View.GONE);
      ((FileBrowser) fileFragments.get(currentTab)).setAllSelected(false);
      // Refreshes the title with the selector's current path, which may have changed while
      // selecting.
      actionBar.setTitle(title, fileSelector.getCurrentPath());
    }
  }
  
  public static boolean isCameraSide() {
    FileFragment fragment = (FileFragment) MainActivity.instance.getSupportFragmentManager()
      .findFragmentByTag("FileFragment");
    return fragment == null ? false : fragment.cameraSide;
  }
  
  /**
   * Returns null while MainActivity is finishing. An existing fragment is reused unless forceNew
   * is set, and title and cameraSide are applied only to a newly created fragment.
   */
  public static FileFragment show(boolean forceNew, String title,
      boolean cameraSide) {
    FileFragment result;
    if (MainActivity.instance.isFinishing()) {
      result = null;
    }
    else {
      android.support.v4.app.FragmentManager fragmentManager = MainActivity.instance.getSupportFragmentManager();
      FileFragment fragment = (FileFragment) fragmentManager.findFragmentByTag("FileFragment");
      // With forceNew, an existing instance is replaced in fl_container by a new one.
      // FragmentTransaction.commit is asynchronous, so the returned fragment may not yet have run
      // onCreate.
      if (forceNew || fragment == null) {
        fragment = new FileFragment();
          fragment.title = title;
          fragment.cameraSide = cameraSide;
        fragmentManager.beginTransaction().replace(R.id.fl_container, fragment, "FileFragment").commit();
      }
      result = fragment;
    }
    return result;
  }
  
  /**
   * Depends on onCreate having set actionBar and fileSelector.
   */
  @Override public View onCreateView(LayoutInflater inflater,
      ViewGroup container, Bundle savedInstanceState) {
    actionBar.setCoverMode(false);
    actionBar.reset();
    // The root view is scaled before any child is looked up, so later code sees scaled layout
    // params.
    screenHelper = new ScreenScaler(activity, 1080, 1920, 0);
    View rootView = inflater
        .inflate(R.layout.fragment_file, container, false);
    screenHelper.scale(rootView);
    selectBar = (RelativeLayout) rootView
        .findViewById(R.id.rl_ctrl);
    viewPager = (FNViewPager)rootView.findViewById(R.id.vp);
    tabLayout = (FNTabLayout) rootView.findViewById(R.id.tb);
    View backgroundDraw = tabLayout.getBackgroundLayout();
    backgroundDraw.setBackgroundResource(R.color.tab_bg);
    // Three tabs, which must match the three browsers built in onCreate and setViewMode.
    tabLayout.setTabCount(3);
    tabLayout.getTabBackgroundImage().setBackgroundResource(
      R.color.tab_bg_selected);
    tabLayout.getTabImage(0).setImageResource(R.drawable.tab_all);
    tabLayout.getTabImage(1).setImageResource(R.drawable.tab_video);
    tabLayout.getTabImage(2).setImageResource(R.drawable.tab_photo);
    tabLayout.setOnTabClickListener(new TabClickListener(this));
    viewPager.setAdapter(pagerAdapter);
    // The page listener is attached after the adapter.
    viewPager.setOnPageChangeListener(pageListener);
    img1 = (ImageView) rootView.findViewById(R.id.img1);
    img2 = (ImageView) rootView.findViewById(R.id.img2);
    img3 = (ImageView) rootView.findViewById(R.id.img3);
    // Uses the path loaded by fileSelector in onCreate.
    actionBar.setTitle(title, fileSelector.getCurrentPath());
    ImageView rightImage1 = actionBar.getRight1Image();
    // The folder icon's image depends on the side, and its visibility follows the same rules as
    // leaving select mode.
    if (cameraSide) {
      rightImage1.setImageResource(R.drawable.folder_local);
      rightImage1.setVisibility(new File(MyApplication.localPath).exists() ? View.VISIBLE : View.GONE);
    }
    else {
      rightImage1.setImageResource(R.drawable.folder_camera);
      rightImage1.setVisibility(NetworkState.isConnected(false) && CameraState.cameraFolder != null ? View.VISIBLE : View.GONE);
    }
    rightImage1.setOnClickListener(new FolderClickListener(this));
    ImageView rightImage2 = actionBar.getRight2Image();
    rightImage2.setImageResource(R.drawable.select_mode);
    rightImage2.setVisibility(View.VISIBLE);
    rightImage2.setOnClickListener(new SelectModeClickListener(this));
    ImageView rightImage3 = actionBar.getRight3Image();
    if (viewMode == 0) {
      rightImage3.setImageResource(R.drawable.gridview);
    }
    else if (viewMode == 1) {
      rightImage3.setImageResource(R.drawable.listview);
    }
    rightImage3.setVisibility(View.VISIBLE);
    rightImage3.setOnClickListener(new GridModeClickListener(this));
    img1.setOnClickListener(new Image1ClickListener(this));
    img2.setOnClickListener(new Image2ClickListener(this));
    img3.setOnClickListener(new Image3ClickListener(this));
    // Added once per view creation. onDestroyView removes it.
    fileSelector.addListener(fileListener);
    return rootView;
  }
  
  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // actionBar and fileSelector are app-wide singletons, shared with other screens.
    actionBar = FNActionBar.getInstance();
    fileSelector = FileSelector.getInstance();
    // A Handler made with no arguments binds to the looper of the thread running onCreate, which
    // is the main thread, so posted tasks reach the UI.
    uiHandler = new Handler();
    // On the camera side the selector is loaded only when cameraFolder is set; otherwise it keeps
    // whatever it held before.
    if (cameraSide) {
      if (CameraState.cameraFolder != null) {
        fileSelector.load(activity, CameraState.cameraFolder, cameraSide, true);
      }
    }
    else {
      fileSelector.load(activity, MyApplication.localPath, cameraSide,
        true);
    }
    // Falls back to 0 (grid icon) when no "fileMode" has been stored.
    viewMode = MyApplication.getPreferences().getInt("fileMode", 0);
    fileFragments = new ArrayList();
    FileBrowser fileBrowser = FileBrowser.newInstance(0, cameraSide, 0, viewMode);
    fileBrowser.setItemClickCallback(itemListener);
    fileFragments.add(fileBrowser);
    fileBrowser = FileBrowser.newInstance(1, cameraSide, 1, viewMode);
    fileBrowser.setItemClickCallback(itemListener);
    fileFragments.add(fileBrowser);
    fileBrowser = FileBrowser.newInstance(2, cameraSide, 2, viewMode);
    fileBrowser.setItemClickCallback(itemListener);
    fileFragments.add(fileBrowser);
  }
  
  @Override public void onResume() {
    super.onResume();
    // Runs openDrawer on the side menu, if that menu exists, each time this screen resumes.
    SideMenuFragment.toggleDrawer();
  }
  
  /**
   * Only the page on screen is paused, and before super.onPause.
   */
  @Override public void onPause() {
    ((FileBrowser) fileFragments.get(currentTab)).pause();
    super.onPause();
  }
  
  @Override public void onDestroyView() {
    // Paired with addListener in onCreateView, so a re-created view does not register the listener
    // twice.
    fileSelector.removeListener(fileListener);
    // When the activity is finishing, the browsers are left to go with it. Otherwise they are
    // removed explicitly, because they live in the activity's manager and would outlive this view.
    if (!activity.isFinishing()) {
      FragmentTransaction fragmentTransaction = MainActivity.instance.getSupportFragmentManager().beginTransaction();
      for (FileBrowser fileBrowser : (ArrayList<FileBrowser>) fileFragments) {
        fragmentTransaction.remove(fileBrowser);
      }
      fragmentTransaction.commit();
    }
    super.onDestroyView();
  }
}
