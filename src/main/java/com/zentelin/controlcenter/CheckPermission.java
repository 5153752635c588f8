/*
 * A portrait-only setup screen that walks the user through granting draw-over-apps,
 * write-system-settings and notification-policy access, plus Bluetooth scan and connect on Android
 * 12 and later. Turning a switch on opens the matching system settings page or runtime request
 * only when that permission is still missing. When the user returns, onResume re-syncs three of
 * the switches with the live grant state. Next runs checkPermissions, which stores granted flags
 * in the permissionPrefs preferences and sets isPermitted; MainActivity starts only when that is
 * true.
 */
package com.zentelin.controlcenter;

import android.Manifest;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import pub.devrel.easypermissions.EasyPermissions;

public class CheckPermission extends AppCompatActivity {
    AppCompatButton btnNext;
    SwitchCompat switchOverlay, switchAccess, switchWrite, switchBluetooth;
    /**
     * Result of the most recent checkPermissions run; the Next handler reads it straight after
     * calling that method, and it is false until then.
     */
    boolean isPermitted = false;
    View btnSkip, BluetoothContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_check_permission);
        switchOverlay = (findViewById(R.id.swDisplayOver));
        switchAccess = (findViewById(R.id.swAccessSetting));
        switchWrite = (findViewById(R.id.swWriteSetting));
        btnNext = (findViewById(R.id.btnNext));
        switchBluetooth = (findViewById(R.id.swBluetooth));
        BluetoothContainer = findViewById(R.id.permission5);
        // These flags are only ever written as true by checkPermissions, so they reflect grants
        // seen at some earlier Next press. onResume, which runs after onCreate, overwrites the
        // switches with live state on API 23 and above.
        SharedPreferences sharedPreferences = getSharedPreferences("permissionPrefs", MODE_PRIVATE);
        boolean overlay = sharedPreferences.getBoolean("overlay", false);
        boolean write  = sharedPreferences.getBoolean("write", false);
        boolean access = sharedPreferences.getBoolean("access", false);
        switchOverlay.setChecked(overlay);
        switchWrite.setChecked(write);
        switchAccess.setChecked(access);

        // The Bluetooth row is shown only on API 31 and above, the only level where the Bluetooth
        // listener and checkPermissions require BLUETOOTH_SCAN and BLUETOOTH_CONNECT.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            BluetoothContainer.setVisibility(View.VISIBLE);
        }
        else{
            BluetoothContainer.setVisibility(View.GONE);
        }

        // onResume calls setChecked, which also triggers these listeners, so each one checks the
        // current grant first; without that check, returning from settings with the permission
        // granted would open the settings page again.
        switchOverlay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    //display over
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                        if (!checkRequiredPermission("overlay")) {
                            // The package Uri makes the settings screen open on this app's own
                            // entry.
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivity(intent);
                        }
                        // The switch stays on even if the user declines in settings; the next
                        // onResume sets it back from the real state.
                        switchOverlay.setChecked(b);
                    }

                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                    }
                }
            }
        });
        switchWrite.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        // Settings are opened only if write access is still missing.
                        if (!checkRequiredPermission("write")) {
                            startActivity(intent);
                        }
                        switchWrite.setChecked(b);
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                    }
                }

            }
        });
        // On API 23 and above this opens the Do Not Disturb access settings in a new task.
        switchAccess.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    Intent intent = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }

                    if (!checkRequiredPermission("access")) {
                        try {
                            // Checks that some activity can handle the intent before starting it.
                            // If none can, a toast is shown instead. Launch errors are caught and
                            // logged, leaving the switch on.
                            if (getPackageManager().queryIntentActivities(intent, PackageManager.GET_ACTIVITIES).size() > 0) {
                                startActivity(intent);
                            } else {
                                Toast.makeText(CheckPermission.this, "A music player is absent on your device!", Toast.LENGTH_SHORT).show();
                            }

                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        } catch (SecurityException e) {
                            e.printStackTrace();
                        }
                    }
                    // As with the other switches, the checked state is left on here and corrected
                    // by onResume.
                    switchAccess.setChecked(b);
                } else {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                }
            }
        });

        // Runs on both on and off. On API 31 and above, if either Bluetooth permission is missing,
        // both are requested through EasyPermissions with request code 11; otherwise a toast says
        // they are already granted. onResume does not refresh this switch.
        switchBluetooth.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    String[] perms = {android.Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};
                    if (!EasyPermissions.hasPermissions(CheckPermission.this, perms)) {
                        EasyPermissions.requestPermissions(CheckPermission.this, "message", 11, perms);

                    }
                    else{
                        Toast.makeText(CheckPermission.this,"Bluetooth permission is already given", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Grants are re-read on every click rather than taken from the stored flags, so a
        // permission revoked in the meantime blocks progress.
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                checkPermissions();
                if (isPermitted) {
                    Intent i = new Intent(CheckPermission.this, MainActivity.class);
                    startActivity(i);
                } else {
                    Toast.makeText(CheckPermission.this, "Please give required permissions", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // refresh the switches from the current permission state
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        boolean write;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            write = Settings.System.canWrite(getApplicationContext());
        } else {
            write = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED;
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            switchAccess.setChecked(notificationManager.isNotificationPolicyAccessGranted());
            switchWrite.setChecked(write);
            switchOverlay.setChecked(Settings.canDrawOverlays(this));
        }
    }

    /**
     * Each stored flag is set only when its permission is granted and is never reset to false, so
     * a stored true means the permission was granted at some earlier check.
     */
    private void checkPermissions() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        SharedPreferences sharedPreferences = getSharedPreferences("permissionPrefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        boolean write = Settings.System.canWrite(getApplicationContext());
        boolean access = notificationManager.isNotificationPolicyAccessGranted();
        boolean overlay = Settings.canDrawOverlays(this);
        if(access){
            editor.putBoolean("access", true);
            editor.apply();
        }
        if(write){
            editor.putBoolean("write", true);
            editor.apply();
        }
        if(overlay){
            editor.putBoolean("overlay", true);
            editor.apply();
        }
        // check bluetooth permission on api >= 31 devices
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            String[] perms = { android.Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT };
            if(access == true && write == true && overlay == true && EasyPermissions.hasPermissions(this, perms)) {
                isPermitted = true;
            } else{
                isPermitted = false;
            }
        } else{
            isPermitted = access && write && overlay ? true : false;
        }
    }

    /**
     * Returns the live grant state for the names the listeners pass ("overlay", "write" or
     * "access"). It returns false below API 23, or for a name that matches none of these.
     */
    boolean checkRequiredPermission(String perm) {
        boolean canWrite = false;
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            canWrite = Settings.System.canWrite(getApplicationContext());
        } else {
            canWrite = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (perm == "overlay") {
                return Settings.canDrawOverlays(this);
            } else if (perm == "write") {
                return canWrite;
            } else if (perm == "access") {
                return notificationManager.isNotificationPolicyAccessGranted();
            }
        }
        return false;
    }
}
