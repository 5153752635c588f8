/*
 * Pairs each transport button of the panel with one call on a media session's transport controls.
 * createActions builds a fixed list of four actions: play, pause, skip to next and skip to
 * previous. Each action holds a lambda that calls a single method of
 * controller.getTransportControls(). A caller finds the button by Action.id and runs
 * mediaControllerAction with a connected controller.
 */
package com.zentelin.controlcenter.MediaPlayerPkg;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.media.session.MediaControllerCompat;

import com.zentelin.controlcenter.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A transport control of the panel: the id of its ImageButton in main_overlay and what it asks
 * of the player's media session.
 */
public class Action {

    /**
     * Shared callback shape for every button; the four actions built here read only the controller
     * and pass id and extras through untouched.
     */
    public interface MediaControllerAction {
        void run(MediaControllerCompat controller, String id, Bundle extras);
    }

    /**
     * Resource id of the ImageButton in main_overlay that triggers this action.
     */
    public final int id;
    public final MediaControllerAction mediaControllerAction;

    private Action(int id, MediaControllerAction mediaControllerAction) {
        this.id = id;
        this.mediaControllerAction = mediaControllerAction;
    }

    /**
     * Builds a new list on each call, always in the order play, pause, next, previous.
     */
    public static List<Action> createActions(Context context) {
        List<Action> actions = new ArrayList<>();
        actions.add(new Action(R.id.buttonPlay,
                (controller, id, extras) -> controller.getTransportControls().play()));
        actions.add(new Action(R.id.buttonPause,
                (controller, id, extras) -> controller.getTransportControls().pause()));
        actions.add(new Action(R.id.buttonNext,
                (controller, id, extras) -> controller.getTransportControls().skipToNext()));
        actions.add(new Action(R.id.buttonPrevious,
                (controller, id, extras) -> controller.getTransportControls().skipToPrevious()));
        return actions;
    }
}
