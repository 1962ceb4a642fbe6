/*
 * Collects the twenty-one views of the webview_video_play layout into final fields. It offers
 * static factories that either inflate that layout or bind an existing view of it. The views
 * include a GLSurfaceView, a SeekBar, an ImageButton, an EditText with a Button, a SimpleTitleBar
 * and a CommonRecyclerView inside a NestedScrollView. Both inflate paths end in inflateInternal
 * with R.layout.webview_video_play, and both bind paths end in ViewDataBinding.bind. The
 * DataBindingComponent defaults when none is passed.
 */
package com.calrorio.freevideo.databinding;

import android.opengl.GLSurfaceView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.calrorio.freevideo.R;
import com.calrorio.freevideo.common.CommonRecyclerView;
import com.calrorio.freevideo.common.SimpleTitleBar;

public abstract class WebviewVideoPlayBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout CommentHead;

  @NonNull
  public final LinearLayout CommentQu;

  @NonNull
  public final ImageButton btnPlay;

  @NonNull
  public final EditText commentInput;

  @NonNull
  public final LinearLayout commentInputContainer;

  @NonNull
  public final TextView commentTime;

  @NonNull
  public final LinearLayout layoutBottomBar;

  @NonNull
  public final RelativeLayout layoutPlayer;

  @NonNull
  public final LinearLayout layoutRightButtons;

  @NonNull
  public final LinearLayout mainLayout;

  @NonNull
  public final CommonRecyclerView repeatRecord;

  @NonNull
  public final ImageView screenSwitch;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final Button sendCommentButton;

  @NonNull
  public final ImageView startBulletTime;

  /**
   * Typed as SimpleTitleBar rather than a framework widget, so its own methods are reachable
   * without a cast.
   */
  @NonNull
  public final SimpleTitleBar toolbar;

  @NonNull
  public final TextView tvUsername;

  @NonNull
  public final TextView txtDuration;

  @NonNull
  public final TextView txtPlayTime;

  /**
   * Held like the other views. Anything rendered into this GLSurfaceView is set up by the code
   * that uses the binding, not here.
   */
  @NonNull
  public final GLSurfaceView videoGlSurface;

  @NonNull
  public final SeekBar videoSeekBar;

  /**
   * The twenty-one views arrive in field order and each is stored once. Because the class is
   * abstract, this protected constructor runs only through a subclass.
   */
  protected WebviewVideoPlayBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout CommentHead, LinearLayout CommentQu, ImageButton btnPlay, EditText commentInput,
      LinearLayout commentInputContainer, TextView commentTime, LinearLayout layoutBottomBar,
      RelativeLayout layoutPlayer, LinearLayout layoutRightButtons, LinearLayout mainLayout,
      CommonRecyclerView repeatRecord, ImageView screenSwitch, NestedScrollView scrollView,
      Button sendCommentButton, ImageView startBulletTime, SimpleTitleBar toolbar,
      TextView tvUsername, TextView txtDuration, TextView txtPlayTime,
      GLSurfaceView videoGlSurface, SeekBar videoSeekBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.CommentHead = CommentHead;
    this.CommentQu = CommentQu;
    this.btnPlay = btnPlay;
    this.commentInput = commentInput;
    this.commentInputContainer = commentInputContainer;
    this.commentTime = commentTime;
    this.layoutBottomBar = layoutBottomBar;
    this.layoutPlayer = layoutPlayer;
    this.layoutRightButtons = layoutRightButtons;
    this.mainLayout = mainLayout;
    this.repeatRecord = repeatRecord;
    this.screenSwitch = screenSwitch;
    this.scrollView = scrollView;
    this.sendCommentButton = sendCommentButton;
    this.startBulletTime = startBulletTime;
    this.toolbar = toolbar;
    this.tvUsername = tvUsername;
    this.txtDuration = txtDuration;
    this.txtPlayTime = txtPlayTime;
    this.videoGlSurface = videoGlSurface;
    this.videoSeekBar = videoSeekBar;
  }

  /**
   * Forwards with the default component. attachToRoot decides whether root receives the new
   * hierarchy or only lends it layout parameters.
   */
  @NonNull
  public static WebviewVideoPlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static WebviewVideoPlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<WebviewVideoPlayBinding>inflateInternal(inflater, R.layout.webview_video_play, root, attachToRoot, component);
  }

  @NonNull
  public static WebviewVideoPlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with a null parent and attachToRoot false, so the caller must attach the returned
   * root itself.
   */
  @Deprecated
  @NonNull
  public static WebviewVideoPlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<WebviewVideoPlayBinding>inflateInternal(inflater, R.layout.webview_video_play, null, false, component);
  }

  public static WebviewVideoPlayBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Casts whatever ViewDataBinding.bind returns for the view to this type. The view is expected to
   * come from webview_video_play.
   */
  @Deprecated
  public static WebviewVideoPlayBinding bind(@NonNull View view, @Nullable Object component) {
    return (WebviewVideoPlayBinding)bind(component, view, R.layout.webview_video_play);
  }
}
