/*
 * Holds typed references to the views of the course_chapter_adapter layout, so callers reach each
 * view as a field instead of looking it up by id. The inflate overloads build the view tree and
 * its binding together, while bind wraps a view that already holds this layout. Overloads without
 * a component argument pass DataBindingUtil's default component on to the overload that takes one.
 * Fields are final and set once in the protected constructor, which a concrete subclass calls with
 * views it has already matched by id.
 */
package com.calrorio.freevideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.calrorio.freevideo.R;
import com.makeramen.roundedimageview.RoundedImageView;

public abstract class CourseChapterAdapterBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout cardContainer;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final LinearLayout courseJieShu;

  @NonNull
  public final LinearLayout courseWei;

  @NonNull
  public final LinearLayout courseZhiBo;

  @NonNull
  public final RoundedImageView poster;

  @NonNull
  public final LinearLayout textContainer;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView viewCount;

  /**
   * Hands the component, root view and observed-field count to ViewDataBinding first, then stores
   * each view. Views are matched to fields only by position, and three parameters share the type
   * LinearLayout, so swapping two of them would still compile but bind the wrong views.
   */
  protected CourseChapterAdapterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout cardContainer, CardView cardView, LinearLayout courseJieShu,
      LinearLayout courseWei, LinearLayout courseZhiBo, RoundedImageView poster,
      LinearLayout textContainer, TextView titleText, TextView viewCount) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardContainer = cardContainer;
    this.cardView = cardView;
    this.courseJieShu = courseJieShu;
    this.courseWei = courseWei;
    this.courseZhiBo = courseZhiBo;
    this.poster = poster;
    this.textContainer = textContainer;
    this.titleText = titleText;
    this.viewCount = viewCount;
  }

  @NonNull
  public static CourseChapterAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with the default component, so this call and the deprecated overload end in the
    // same inflateInternal call.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.course_chapter_adapter, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static CourseChapterAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Passing true for attachToRoot adds the inflated view to root; false only uses root to size
    // the view's layout params.
    return ViewDataBinding.<CourseChapterAdapterBinding>inflateInternal(inflater, R.layout.course_chapter_adapter, root, attachToRoot, component);
  }

  @NonNull
  public static CourseChapterAdapterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.course_chapter_adapter, null, false, component)
   */
  @NonNull
  @Deprecated
  public static CourseChapterAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attach, so the returned root view is detached and has no
    // parent layout params.
    return ViewDataBinding.<CourseChapterAdapterBinding>inflateInternal(inflater, R.layout.course_chapter_adapter, null, false, component);
  }

  public static CourseChapterAdapterBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static CourseChapterAdapterBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id decides which concrete binding class is built for the view, so the cast holds
    // only when the view was inflated from course_chapter_adapter.
    return (CourseChapterAdapterBinding)bind(component, view, R.layout.course_chapter_adapter);
  }
}
