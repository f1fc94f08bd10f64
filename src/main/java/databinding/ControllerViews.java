/*
 * Holds final references to the player screen's views, set once by the constructor and read as
 * public fields. getRoot returns the outer ConstraintLayout, which is private. Several constructor
 * parameters share a type, so a caller must pass them in the declared order: an argument swapped
 * by position still compiles but binds the wrong view.
 */
package databinding;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.solmevia.skydesign.round.layout.SkyRoundCircleImageView;

/** The views of layout activity_main that the player reads, found once by MainActivity. */
public final class ControllerViews {
    /**
     * The top view of the layout, reachable only through getRoot; rootLayout is passed separately,
     * so the two can name different views.
     */
    private final ConstraintLayout root;
    public final FrameLayout flBack;
    public final Guideline guideline;
    public final Guideline guideline2;
    public final SkyRoundCircleImageView ivCover;
    public final ImageView ivNext;
    public final ImageView ivPlayList;
    public final ImageView ivPlayMode;
    public final ImageView ivPlayPause;
    public final ImageView ivPrevious;
    public final ImageView ivSpeed;
    public final ConstraintLayout rootLayout;
    public final SeekBar seekBar;
    public final Guideline topMenuGuideline;
    public final TextView tvDuration;
    public final TextView tvExtraInfo;
    public final TextView tvPosition;
    public final TextView tvTopSongName;
    /** The anchor of the speed popup: the speed button. */
    public final ImageView morePanelView;

    /**
     * Six ImageViews, four TextViews, three Guidelines and two ConstraintLayouts come in here, so
     * the argument order must follow the field order exactly.
     */
    public ControllerViews(ConstraintLayout root, FrameLayout flBack, Guideline guideline, Guideline guideline2,
            SkyRoundCircleImageView ivCover, ImageView ivNext, ImageView ivPlayList, ImageView ivPlayMode,
            ImageView ivPlayPause, ImageView ivPrevious, ImageView ivSpeed, ConstraintLayout rootLayout,
            SeekBar seekBar, Guideline topMenuGuideline, TextView tvDuration, TextView tvExtraInfo,
            TextView tvPosition, TextView tvTopSongName) {
        this.root = root;
        this.flBack = flBack;
        this.guideline = guideline;
        this.guideline2 = guideline2;
        this.ivCover = ivCover;
        this.ivNext = ivNext;
        this.ivPlayList = ivPlayList;
        this.ivPlayMode = ivPlayMode;
        this.ivPlayPause = ivPlayPause;
        this.ivPrevious = ivPrevious;
        this.ivSpeed = ivSpeed;
        this.rootLayout = rootLayout;
        this.seekBar = seekBar;
        this.topMenuGuideline = topMenuGuideline;
        this.tvDuration = tvDuration;
        this.tvExtraInfo = tvExtraInfo;
        this.tvPosition = tvPosition;
        this.tvTopSongName = tvTopSongName;
        // Takes no parameter of its own: it is the same object as ivSpeed, so the popup anchors
        // wherever the speed button sits.
        this.morePanelView = ivSpeed;
    }

    public ConstraintLayout getRoot() {
        return root;
    }
}
