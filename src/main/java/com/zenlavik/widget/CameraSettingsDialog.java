package com.zenlavik.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenlavik.MainActivity;
import com.zenlavik.MyApplication;
import com.zenlavik.SideMenuFragment;
import com.zenlavik.camera.CameraState;
import com.zenlavik.camera.NetworkState;
import com.zenlavik.remote.RemoteCamera;
import com.zenlavik.util.WifiHelper;
import com.fusionnextov.nv.camera.R;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;

/**
 * One setting dialog, opened by show(activity, id, param). The ids are listed in show. Its
 * listeners and tasks read the fields below; the chosen row is kept in selectedIndex.
 */
public class CameraSettingsDialog {

    /**
     * The progress dialog of showProgressDialog, null when none shows.
     */
    static ActionDialog progressDialog;

    final Context context;
    final ActionDialog dialog;
    String[] options;
    int selectedIndex;
    EditText ssidField;
    EditText passwordField;
    CheckBox showPasswordCheck;
    TextView labelFirst;
    TextView labelSecond;
    WifiHelper wifiHelper;

    CameraSettingsDialog(Activity activity) {
        this.context = activity;
        this.dialog = new ActionDialog(activity);
    }

    /**
     * Opens setting dialog id. param is the setting's current value (its row is checked), the
     * current SSID for the Wi-Fi dialog, or the seek bar's position; null when unknown.
     * 0 auto power-off, 1 language, 2 TV mode, 3 sensor sensitivity, 4 live resolution, 5 LDWS,
     * 6 clock, 7 Wi-Fi, 8 video help, 9 camera reset, 10 video mode help, 11 reset settings
     * (formats the card), 12 clear phone storage, 13 capture mode help, 14 sensitivity seek bar,
     * 20 photo help, 22 photo mode help.
     */
    public static void show(Activity activity, int id, String param) {
        CameraSettingsDialog settings = new CameraSettingsDialog(activity);
        switch (id) {
            case 0:
                settings.showChoice(R.string.dlg_auto_poweroff, "auto_poweroff", param, new ChoiceChangeListener(settings), new AutoPoweroffListener(settings));
                break;
            case 1:
                settings.showChoice(R.string.dlg_language, "language", param, new IndexChangeListener(settings), new LanguageListener(settings));
                break;
            case 2:
                settings.showChoice(R.string.dlg_tv_mode, "tv_mode", param, new IndexUpdateListener(settings), new TvModeListener(settings));
                break;
            case 3:
                settings.showChoice(R.string.dlg_sensor_sensitivity, "sensor_sensitivity", param, new OptionChangeListener(settings), new SensorSensitivityListener(settings));
                break;
            case 4:
                settings.showChoice(R.string.dlg_live_resolution, "live_resolution", param, new ResolutionChangeListener(settings), new LiveResolutionListener(settings));
                break;
            case 5:
                settings.showChoice(R.string.dlg_ldws, "ldws", param, new SelectIndexListener(settings), new SettingItemHolder(settings));
                break;
            case 6:
                settings.showClock(activity);
                break;
            case 7:
                settings.showWifi(activity, param);
                break;
            case 8:
                settings.showInfo(R.string.dlg_video, activity.getString(R.string.dlg_video_info, settings.translate(CameraState.resolution == null ? "" : CameraState.resolution), settings.hdrLabel()));
                break;
            case 9:
                settings.showConfirm(R.string.dlg_camera_reset, R.string.dlg_camera_reset_confirm, new CameraResetListener(settings));
                break;
            case 10:
                settings.showInfo(R.string.dlg_video, activity.getString(R.string.dlg_video_mode));
                break;
            case 11:
                settings.showConfirm(R.string.dlg_format, R.string.dlg_format_confirm, new ResetSettingsListener(settings));
                break;
            case 12:
                settings.showConfirm(R.string.dlg_clear_storage, R.string.dlg_clear_storage_confirm, new ClearStorageListener(settings, activity));
                break;
            case 13:
                settings.dialog.setTitleText(settings.translate(CameraState.modeInfo));
                settings.dialog.setMessage(activity.getString(NetworkState.isHoldToShoot() ? R.string.dlg_capture_hold : R.string.dlg_capture_tap));
                settings.dialog.setPositiveButton(activity.getString(R.string.btn_ok), null, true).show();
                break;
            case 14:
                settings.showSeekBar(activity, param);
                break;
            case 20:
                settings.showInfo(R.string.dlg_photo, activity.getString(R.string.dlg_photo_info, settings.hdrLabel()));
                break;
            case 22:
                settings.showInfo(R.string.dlg_photo, activity.getString(R.string.dlg_photo_mode));
                break;
        }
    }

    /**
     * Rows are the camera's options for param, shown translated; choice keeps the row, apply sends
     * it. Without an option list (no camera) nothing opens and isConnected(true) tells why.
     */
    void showChoice(int title, String param, String current, DialogListener choice, DialogListener apply) {
        HashMap result = RemoteCamera.getInstance(this.context, null).getParamInfo(param);
        if (!result.get("error").equals(0) || ((String) result.get("param")).length() == 0) {
            NetworkState.isConnected(true);
            return;
        }
        this.options = ((String) result.get("param")).split(";");
        this.selectedIndex = Math.max(0, Arrays.asList(this.options).indexOf(current));
        String[] labels = new String[this.options.length];
        for (int i = 0; i < this.options.length; i++) {
            labels[i] = translate(this.options[i]);
        }
        this.dialog.setTitleText(this.context.getString(title)).setSingleChoiceItems(labels, this.selectedIndex, choice)
                .setPositiveButton(this.context.getString(R.string.btn_ok), apply, true)
                .setNegativeButton(this.context.getString(R.string.btn_cancel), null, true).show();
    }

    /**
     * Row 0 sets the camera to the phone's time, row 1 to a picked date and time; the row last
     * applied ("clockAutoSet") is checked.
     */
    void showClock(Activity activity) {
        this.options = new String[]{this.context.getString(R.string.dlg_clock_phone), this.context.getString(R.string.dlg_clock_manual)};
        this.selectedIndex = MyApplication.getPreferences().getBoolean("clockAutoSet", true) ? 0 : 1;
        this.dialog.setTitleText(this.context.getString(R.string.dlg_clock)).setSingleChoiceItems(this.options, this.selectedIndex, new ChoiceChangeListener(this))
                .setPositiveButton(this.context.getString(R.string.btn_ok), new DateTimeSetListener(this, activity), true)
                .setNegativeButton(this.context.getString(R.string.btn_cancel), null, true).show();
    }

    /**
     * The apply button is the negative one, which the text watchers enable only for a 1-32 character
     * SSID and an 8-32 character password.
     */
    void showWifi(Activity activity, String ssid) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_wifi, null);
        this.wifiHelper = MainActivity.instance.wifiHelper;
        this.ssidField = (EditText) view.findViewById(R.id.wifi_ssid);
        this.passwordField = (EditText) view.findViewById(R.id.wifi_password);
        this.showPasswordCheck = (CheckBox) view.findViewById(R.id.wifi_show_check);
        this.showPasswordCheck.setOnCheckedChangeListener(new PasswordVisibilityListener(this));
        view.findViewById(R.id.wifi_show_label).setOnClickListener(new PasswordToggleClickListener(this));
        this.dialog.setTitleText(this.context.getString(R.string.dlg_wifi)).setView(view)
                .setPositiveButton(this.context.getString(R.string.btn_cancel), null, true)
                .setNegativeButton(this.context.getString(R.string.btn_ok), new WifiApplyListener(this, activity), true);
        getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(false);
        this.ssidField.addTextChangedListener(new SsidTextWatcher(this));
        this.passwordField.addTextChangedListener(new PasswordTextWatcher(this));
        // The camera does not tell its network's name: it is the one the phone is on.
        this.ssidField.setText(ssid == null || ssid.length() == 0 ? this.wifiHelper.getSsid() : ssid);
        this.dialog.show();
    }

    void showConfirm(int title, int message, DialogListener apply) {
        this.dialog.setTitleText(this.context.getString(title)).setMessage(this.context.getString(message))
                .setPositiveButton(this.context.getString(R.string.btn_ok), apply, true)
                .setNegativeButton(this.context.getString(R.string.btn_cancel), null, true).show();
    }

    void showInfo(int title, String message) {
        this.dialog.setTitleText(this.context.getString(title)).setMessage(message)
                .setPositiveButton(this.context.getString(R.string.btn_ok), null, true).show();
    }

    /**
     * Positions 0 to 10, labelled by SensitivitySeekBarListener; param is the starting position.
     */
    void showSeekBar(Activity activity, String progress) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_seekbar, null);
        SeekBar seekBar = (SeekBar) view.findViewById(R.id.seek_bar);
        this.labelFirst = (TextView) view.findViewById(R.id.seek_label_first);
        this.labelSecond = (TextView) view.findViewById(R.id.seek_label_second);
        SensitivitySeekBarListener listener = new SensitivitySeekBarListener(this);
        seekBar.setProgress(progress == null ? 5 : Integer.parseInt(progress));
        listener.onProgressChanged(seekBar, seekBar.getProgress(), false);
        seekBar.setOnSeekBarChangeListener(listener);
        this.dialog.setTitleText(this.context.getString(R.string.dlg_sensitivity)).setView(view)
                .setPositiveButton(this.context.getString(R.string.btn_ok), null, true).show();
    }

    /**
     * The camera's value as the side menu shows it.
     */
    String translate(String option) {
        SideMenuFragment menu = (SideMenuFragment) MainActivity.instance.getSupportFragmentManager().findFragmentById(R.id.fragment_menu);
        return menu == null || option == null ? option : menu.translateOption(option);
    }

    String hdrLabel() {
        return this.context.getString(CameraState.effect.toLowerCase().contains("hdr") ? R.string.item_on : R.string.item_off);
    }

    /**
     * The positive, negative or neutral (added) button of the dialog.
     */
    Button getButton(int which) {
        return (Button) this.dialog.findViewById(which == DialogInterface.BUTTON_POSITIVE ? R.id.dialog_positive : which == DialogInterface.BUTTON_NEGATIVE ? R.id.dialog_negative : R.id.dialog_neutral);
    }

    /**
     * Deletes everything under folder; the folder itself stays.
     */
    void deleteFiles(File folder) {
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteFiles(file);
                }
                file.delete();
            }
        }
    }

    /**
     * A toast from any thread.
     */
    public static void showMessage(CameraSettingsDialog owner, String message) {
        runOnUiThread(owner, new ToastRunnable(owner, message));
    }

    public static void runOnUiThread(CameraSettingsDialog owner, Runnable task) {
        ((Activity) owner.context).runOnUiThread(task);
    }

    /**
     * A spinner dialog that only dismissProgressDialog closes; title is a string id (0 none).
     */
    public static void showProgressDialog(Activity activity, int title, String message) {
        dismissProgressDialog();
        progressDialog = new ActionDialog(activity).setProgressText(title == 0 ? null : activity.getString(title), message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
