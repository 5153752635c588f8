/*
 * Connects to a media app chosen earlier and saved in shared preferences, then copies that app's
 * playback details into the UI and sends button presses back to it. initializeControls loads the
 * saved app details and, if there are any, calls setupMedia to open a browser connection. When
 * that connection succeeds, setupMediaController builds the MediaControllerCompat and registers
 * mCallback. Every change mCallback hears calls fetchMediaInfo, which writes the title and artist
 * into ForegroundService's text views. setupButtons wires the view's action buttons to the
 * controller, and the buttons do nothing until a controller exists. destroyController tears all of
 * this down.
 */
package com.zentelin.controlcenter

import android.content.ComponentName
import android.content.Context
import android.os.Bundle
import android.os.PowerManager
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils
import android.util.Log
import android.util.SparseArray
import android.view.View
import android.widget.ImageButton

import com.example.android.mediacontroller.playbackStateToName
import com.google.gson.Gson
import com.zentelin.controlcenter.MediaPlayerPkg.Action
import com.zentelin.controlcenter.MediaPlayerPkg.MediaAppDetails

import java.lang.reflect.Field

class MusicManager(private val context: Context) {

    /**
     * Stays null until the browser reports onConnected, and again after destroyController; click
     * handlers and fetchMediaInfo check it before use.
     */
    private var mController: MediaControllerCompat? = null
    private var mMediaAppDetails: MediaAppDetails? = null
    private var mediaMetadata: MediaMetadataCompat? = null
    /**
     * Holds buttons keyed by their view id; setupButtons clears it and fills it again each time it
     * runs.
     */
    private val mActionButtonMap: SparseArray<ImageButton> = SparseArray()
    private var mBrowser: MediaBrowserCompat? = null
    private var mSuggestedBrowser: MediaBrowserCompat? = null


    var currentSongTitle : String = "Current Song"
    var currentSongArtist : String = "Artist"

    fun initializeControls() {
        //Getting previously saved data from shared preferences
        val sharedPref = context.getSharedPreferences("MySharedPref", Context.MODE_PRIVATE)
        //Initializing the selected app details
        val json = sharedPref.getString("appDetails", null)
        // If no details were saved, json is null and Gson returns null, so setupMedia is skipped.
        mMediaAppDetails = Gson().fromJson(json, MediaAppDetails::class.java)
        if (mMediaAppDetails!=null) {
            setupMedia()
        }
    }

    private fun setupMedia() {
        val sharedPref = context.getSharedPreferences("MySharedPref", Context.MODE_PRIVATE)
        val packageManager = context.packageManager

        // The saved package name must lead to a service; if findServiceInfo gives null, the !! on
        // the next line throws.
        val serviceInfo = MediaAppDetails.findServiceInfo(sharedPref.getString("package",""),packageManager)

        val name = ComponentName(serviceInfo!!.packageName, serviceInfo.name)
        Log.e("Component",name.toString())
        // Because of this guard, only the first call connects; later calls do nothing until
        // destroyController sets mBrowser back to null.
        if (mBrowser==null) {
            mBrowser = MediaBrowserCompat(
                context, name,
                object : MediaBrowserCompat.ConnectionCallback() {
                    override fun onConnected() {
                        // The controller is built only after connecting, because the fallback
                        // session token comes from this browser.
                        setupMediaController()
                    }

                    override fun onConnectionSuspended() {
                    }

                    override fun onConnectionFailed() {
                    }
                },
                null // optional Bundle
            );

            mBrowser!!.connect();
            val rootExtras = Bundle();
            // This root hint asks the service for its suggested root; this second browser does
            // nothing when it connects.
            rootExtras.putBoolean(
                "android.service.media.extra.SUGGESTED",
                true
            );


            mSuggestedBrowser = MediaBrowserCompat(
                context, name,
                object : MediaBrowserCompat.ConnectionCallback() {
                    override fun onConnected() {
                    }

                    override fun onConnectionSuspended() {
                    }

                    override fun onConnectionFailed() {
                        Log.d("TAG", "onConnectionFailed: ${name.packageName}")
                    }
                },
                rootExtras // optional Bundle
            );

            mSuggestedBrowser!!.connect()
        }
    }

    private fun setupMediaController() {

        // A token saved with the app details takes priority; otherwise the connected browser's
        // token is used.
        var sessionToken = mMediaAppDetails!!.sessionToken
        if(null == sessionToken) {
            sessionToken = mBrowser!!.sessionToken
        }

        mController = MediaControllerCompat(context, sessionToken)
        mController!!.registerCallback(mCallback)

        // This runs the callback by hand so the UI shows the current state right away. The try
        // also catches a null playback state being passed to the non-null parameter.
        try {
            mCallback.onPlaybackStateChanged(mController!!.playbackState);
            mCallback.onMetadataChanged(mController!!.metadata);
        } catch (ignored: Exception) {
        }
    }

    private val mCallback = object : MediaControllerCompat.Callback() {
        override fun onSessionDestroyed() {
        }

        // Both callbacks ignore their arguments, because fetchMediaInfo reads the state and
        // metadata fresh from the controller.
        override fun onPlaybackStateChanged(playbackState: PlaybackStateCompat) {
            onUpdate();
        }

        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            onUpdate();
        }

        private fun onUpdate() {
                fetchMediaInfo()
        }
    }

    fun setupButtons(view: View) {
        // Clearing first means a second call with a new view does not keep buttons from the old
        // one.
        mActionButtonMap.clear()
        val actions = Action.createActions(context)
        for (action in actions) {
            // Each action id must name an ImageButton in the given view, or the cast below throws.
            val button = view.findViewById<View>(action.id)

            button.setOnClickListener {
                if(null != mController) {

                    // Play and pause share one spot: pressing one hides it and shows the other
                    // before the command is sent.
                    if (button == view.findViewById<View>(R.id.buttonPlay)) {
                        view.findViewById<View>(R.id.buttonPlay).visibility = View.GONE
                        view.findViewById<View>(R.id.buttonPause).visibility = View.VISIBLE
                    }
                    if (button == view.findViewById<View>(R.id.buttonPause)) {
                        view.findViewById<View>(R.id.buttonPause).visibility = View.GONE
                        view.findViewById<View>(R.id.buttonPlay).visibility = View.VISIBLE
                    }

                    val action = action.mediaControllerAction
                    // Every action gets an empty string and null extras.
                    action.run(mController!!, "", null)
                }
            }

            mActionButtonMap.put(action.id, button as ImageButton)
        }
    }

     fun fetchMediaInfo() {
        if(null == mController) {
            Log.e("TAG","Failed to update media info, null MediaController.");
            return;
        }

        val playbackState = mController!!.playbackState;
        if(null == playbackState) {
            Log.e("TAG","Failed to update media info, null PlaybackState.");
            return;
        }

        val mediaInfos = HashMap<String, String>()

        // Because member functions take precedence over imports, this unqualified call resolves to
        // the private playbackStateToName below.
        mediaInfos[context.getString(R.string.info_state_string)] = playbackStateToName(playbackState.state);

        mediaMetadata = mController!!.metadata
         if (mediaMetadata!=null) {
             // The title is written even when it is null. The artist prefers the album artist,
             // then the artist, and if both are missing the earlier text is kept.
             ForegroundService.currentSong.text = mediaMetadata?.getString(MediaMetadataCompat.METADATA_KEY_TITLE)
             if (mediaMetadata?.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ARTIST) != null) {
                 ForegroundService.currentArtist.text = mediaMetadata?.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ARTIST)
             }else if (mediaMetadata?.getString(MediaMetadataCompat.METADATA_KEY_ARTIST)!=null) {
                 ForegroundService.currentArtist.text = mediaMetadata?.getString(MediaMetadataCompat.METADATA_KEY_ARTIST)
             }
         }
    }

    fun getPlayBackStateName(): String {
        // This call uses extension syntax, so it goes to the imported playbackStateToName rather
        // than the private member.
        return mController?.playbackState?.state.playbackStateToName();
    }

    private fun addMediaInfo(mediaInfos: MutableMap<String, String>, key: String, value: String?) {
        // Null and empty values are both skipped, so the map never gets a blank entry.
        if(!TextUtils.isEmpty(value)) {
            mediaInfos[key] = value.toString();
        }
    }

     /**
      * Safe to call more than once; the fields end up null. A browser that is still connecting is
      * disconnected too, so its connection is cancelled.
      */
     fun destroyController() {
        if (mController!=null) {
            // Unregistering first stops the session from calling fetchMediaInfo after the
            // controller is cleared.
            mController!!.unregisterCallback(mCallback)
            mController = null
        }
        if(null != mBrowser) {
            mBrowser!!.disconnect()
        }
        mBrowser = null
        mSuggestedBrowser?.disconnect()
        mSuggestedBrowser = null

    }

    // Reads the hidden PowerManager.BRIGHTNESS_ON field by reflection
    fun getMaxBrightness(defaultValue: Int): Int {
        val pm =
            context.getSystemService(Context.POWER_SERVICE) as PowerManager
        // declaredFields lists only the fields of PowerManager's runtime class, not those it
        // inherits. If no field named BRIGHTNESS_ON is found, or it cannot be read, defaultValue
        // is returned.
        val clazz: Class<*> = pm.javaClass
        var fields: Array<Field>
        fields = clazz.declaredFields
        for (field in fields) {
            if (field.getName().equals("BRIGHTNESS_ON")) {
                field.isAccessible = true
                var value: Any? = null
                try {
                    value = field.get(pm)
                    return value as Int
                } catch (e: IllegalAccessException) {
                    return defaultValue
                }
            }
        }
        return defaultValue
    }

    /**
     * Turns a PlaybackStateCompat constant into its name; for example, STATE_PAUSED gives
     * "STATE_PAUSED", and any value not listed gives "!Unknown State!".
     */
    private fun playbackStateToName(playbackState: Int): String {
        return when (playbackState) {
            PlaybackStateCompat.STATE_NONE -> "STATE_NONE"
            PlaybackStateCompat.STATE_STOPPED -> "STATE_STOPPED"
            PlaybackStateCompat.STATE_PAUSED -> "STATE_PAUSED"
            PlaybackStateCompat.STATE_PLAYING -> "STATE_PLAYING"
            PlaybackStateCompat.STATE_FAST_FORWARDING -> "STATE_FAST_FORWARDING"
            PlaybackStateCompat.STATE_REWINDING -> "STATE_REWINDING"
            PlaybackStateCompat.STATE_BUFFERING -> "STATE_BUFFERING"
            PlaybackStateCompat.STATE_ERROR -> "STATE_ERROR"
            PlaybackStateCompat.STATE_CONNECTING -> "STATE_CONNECTING"
            PlaybackStateCompat.STATE_SKIPPING_TO_PREVIOUS -> "STATE_SKIPPING_TO_PREVIOUS"
            PlaybackStateCompat.STATE_SKIPPING_TO_NEXT -> "STATE_SKIPPING_TO_NEXT"
            PlaybackStateCompat.STATE_SKIPPING_TO_QUEUE_ITEM -> "STATE_SKIPPING_TO_QUEUE_ITEM"
            else -> "!Unknown State!"
        }
    }

}
