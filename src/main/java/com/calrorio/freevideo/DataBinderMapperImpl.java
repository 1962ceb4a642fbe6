/*
 * Maps layout resource ids and root-view tags to the binding classes that wrap each inflated
 * layout, for the AndroidX data binding library. getDataBinder first turns an R.layout id into a
 * small local id through INTERNAL_LAYOUT_ID_LOOKUP. It then checks the root view's tag against the
 * expected string of the form "layout/<name>_0" before constructing the matching binding.
 * getLayoutId goes the other way, from a tag string to the R.layout id, through
 * InnerLayoutIdLookup, and convertBrIdToString turns variable ids into names through
 * InnerBrLookup. All three tables are static, filled once in static initializers, and nothing in
 * this class writes to them afterward. collectDependencies adds the base-adapters mapper so that
 * its layouts can be resolved as well.
 */
package com.calrorio.freevideo;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calrorio.freevideo.databinding.AboutFragmentBindingImpl;
import com.calrorio.freevideo.databinding.ActivityDevicelistBindingImpl;
import com.calrorio.freevideo.databinding.ActivityModifyPhone1BindingImpl;
import com.calrorio.freevideo.databinding.ActivityModifyPhone2BindingImpl;
import com.calrorio.freevideo.databinding.ActivityNewslistBindingImpl;
import com.calrorio.freevideo.databinding.ActivityPersonalBindingImpl;
import com.calrorio.freevideo.databinding.ActivitySecureBindingImpl;
import com.calrorio.freevideo.databinding.ActivitySetupBindingImpl;
import com.calrorio.freevideo.databinding.CourseChapterAdapterBindingImpl;
import com.calrorio.freevideo.databinding.HomeActivityBindingImpl;
import com.calrorio.freevideo.databinding.HomeFragmentBindingImpl;
import com.calrorio.freevideo.databinding.LoadWebviewBindingImpl;
import com.calrorio.freevideo.databinding.MeFragmentBindingImpl;
import com.calrorio.freevideo.databinding.NormalCountdownBindingImpl;
import com.calrorio.freevideo.databinding.NormalLoginFragmentBindingImpl;
import com.calrorio.freevideo.databinding.NormalPayBindingImpl;
import com.calrorio.freevideo.databinding.PaymentFailedBindingImpl;
import com.calrorio.freevideo.databinding.PaymentSuccessBindingImpl;
import com.calrorio.freevideo.databinding.PlaybackAdapterBindingImpl;
import com.calrorio.freevideo.databinding.RecommendAdapterBindingImpl;
import com.calrorio.freevideo.databinding.ReportPersonalBindingImpl;
import com.calrorio.freevideo.databinding.ScheduleAdapterBindingImpl;
import com.calrorio.freevideo.databinding.SearchActivityBindingImpl;
import com.calrorio.freevideo.databinding.SearchAdapterBindingImpl;
import com.calrorio.freevideo.databinding.SecureAdapterBindingImpl;
import com.calrorio.freevideo.databinding.SimpleTitleBarViewBindingImpl;
import com.calrorio.freevideo.databinding.SportsAdapterBindingImpl;
import com.calrorio.freevideo.databinding.SportsFragmentBindingImpl;
import com.calrorio.freevideo.databinding.TrailerAdapterBindingImpl;
import com.calrorio.freevideo.databinding.WebviewVideoPlayBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Each of the 30 layouts has one local id constant, one entry in each lookup table and one switch
 * case; adding a layout means touching all four places in step.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key, and getDataBinder
   * reads 0 as "layout not handled here".
   */
  private static final int LAYOUT_ABOUTFRAGMENT = 1;

  private static final int LAYOUT_ACTIVITYDEVICELIST = 2;

  private static final int LAYOUT_ACTIVITYMODIFYPHONE1 = 3;

  private static final int LAYOUT_ACTIVITYMODIFYPHONE2 = 4;

  private static final int LAYOUT_ACTIVITYNEWSLIST = 5;

  private static final int LAYOUT_ACTIVITYPERSONAL = 6;

  private static final int LAYOUT_ACTIVITYSECURE = 7;

  private static final int LAYOUT_ACTIVITYSETUP = 8;

  private static final int LAYOUT_COURSECHAPTERADAPTER = 9;

  private static final int LAYOUT_HOMEACTIVITY = 10;

  private static final int LAYOUT_HOMEFRAGMENT = 11;

  private static final int LAYOUT_LOADWEBVIEW = 12;

  private static final int LAYOUT_MEFRAGMENT = 13;

  private static final int LAYOUT_NORMALCOUNTDOWN = 14;

  private static final int LAYOUT_NORMALLOGINFRAGMENT = 15;

  private static final int LAYOUT_NORMALPAY = 16;

  private static final int LAYOUT_PAYMENTFAILED = 17;

  private static final int LAYOUT_PAYMENTSUCCESS = 18;

  private static final int LAYOUT_PLAYBACKADAPTER = 19;

  private static final int LAYOUT_RECOMMENDADAPTER = 20;

  private static final int LAYOUT_REPORTPERSONAL = 21;

  private static final int LAYOUT_SCHEDULEADAPTER = 22;

  private static final int LAYOUT_SEARCHACTIVITY = 23;

  private static final int LAYOUT_SEARCHADAPTER = 24;

  private static final int LAYOUT_SECUREADAPTER = 25;

  private static final int LAYOUT_SIMPLETITLEBARVIEW = 26;

  private static final int LAYOUT_SPORTSADAPTER = 27;

  private static final int LAYOUT_SPORTSFRAGMENT = 28;

  private static final int LAYOUT_TRAILERADAPTER = 29;

  /**
   * The highest local id, 30, equals the number of layouts and the initial capacity of both lookup
   * tables.
   */
  private static final int LAYOUT_WEBVIEWVIDEOPLAY = 30;

  /**
   * Capacity 30 matches the 30 puts below, so the array does not need to grow while the static
   * block runs.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(30);

  static {
    // Each put maps an R.layout value to its local id; a layout with no put here is treated as
    // unknown, and getDataBinder returns null for it.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.about_fragment, LAYOUT_ABOUTFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_devicelist, LAYOUT_ACTIVITYDEVICELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_modify_phone_1, LAYOUT_ACTIVITYMODIFYPHONE1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_modify_phone_2, LAYOUT_ACTIVITYMODIFYPHONE2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_newslist, LAYOUT_ACTIVITYNEWSLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_personal, LAYOUT_ACTIVITYPERSONAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_secure, LAYOUT_ACTIVITYSECURE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_setup, LAYOUT_ACTIVITYSETUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.course_chapter_adapter, LAYOUT_COURSECHAPTERADAPTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_activity, LAYOUT_HOMEACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_fragment, LAYOUT_HOMEFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.load_webview, LAYOUT_LOADWEBVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.me_fragment, LAYOUT_MEFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.normal_countdown, LAYOUT_NORMALCOUNTDOWN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.normal_login_fragment, LAYOUT_NORMALLOGINFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.normal_pay, LAYOUT_NORMALPAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.payment_failed, LAYOUT_PAYMENTFAILED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.payment_success, LAYOUT_PAYMENTSUCCESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.playback_adapter, LAYOUT_PLAYBACKADAPTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.recommend_adapter, LAYOUT_RECOMMENDADAPTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.report_personal, LAYOUT_REPORTPERSONAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.schedule_adapter, LAYOUT_SCHEDULEADAPTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.search_activity, LAYOUT_SEARCHACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.search_adapter, LAYOUT_SEARCHADAPTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.secure_adapter, LAYOUT_SECUREADAPTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.simple_title_bar_view, LAYOUT_SIMPLETITLEBARVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sports_adapter, LAYOUT_SPORTSADAPTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sports_fragment, LAYOUT_SPORTSFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.trailer_adapter, LAYOUT_TRAILERADAPTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.webview_video_play, LAYOUT_WEBVIEWVIDEOPLAY);
  }

  /**
   * Builds the binding for a single root view. For example, R.layout.home_fragment looks up to 11,
   * and a tag of "layout/home_fragment_0" then yields a HomeFragmentBindingImpl. Any other tag,
   * such as "layout/home_fragment_1", throws IllegalArgumentException, a null tag throws
   * RuntimeException, and an unknown layout id returns null without reading the tag at all.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A miss yields 0 rather than an exception, so the check below both filters out unknown
    // layouts and selects the case.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only for layouts this mapper knows, so view must be non-null on that path.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The lookup can only produce 0 or 1 to 30, and every value from 1 to 30 has a case, so no
      // default branch is reached for a known layout.
      switch(localizedLayoutId) {
        case  LAYOUT_ABOUTFRAGMENT: {
          // equals is called on the literal, so a tag that is not a String simply fails the match
          // and ends in the exception below instead of a ClassCastException.
          if ("layout/about_fragment_0".equals(tag)) {
            return new AboutFragmentBindingImpl(component, view);
          }
          // The message appends the received tag through string concatenation, so the wrong tag's
          // text appears in the error.
          throw new IllegalArgumentException("The tag for about_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYDEVICELIST: {
          if ("layout/activity_devicelist_0".equals(tag)) {
            return new ActivityDevicelistBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_devicelist is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMODIFYPHONE1: {
          if ("layout/activity_modify_phone_1_0".equals(tag)) {
            return new ActivityModifyPhone1BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_modify_phone_1 is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMODIFYPHONE2: {
          if ("layout/activity_modify_phone_2_0".equals(tag)) {
            return new ActivityModifyPhone2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_modify_phone_2 is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYNEWSLIST: {
          if ("layout/activity_newslist_0".equals(tag)) {
            return new ActivityNewslistBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_newslist is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPERSONAL: {
          if ("layout/activity_personal_0".equals(tag)) {
            return new ActivityPersonalBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_personal is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSECURE: {
          if ("layout/activity_secure_0".equals(tag)) {
            return new ActivitySecureBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_secure is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETUP: {
          if ("layout/activity_setup_0".equals(tag)) {
            return new ActivitySetupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_setup is invalid. Received: " + tag);
        }
        case  LAYOUT_COURSECHAPTERADAPTER: {
          if ("layout/course_chapter_adapter_0".equals(tag)) {
            return new CourseChapterAdapterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for course_chapter_adapter is invalid. Received: " + tag);
        }
        // Like every case, this accepts only the "_0" tag; a layout with a different tag suffix
        // would fail here.
        case  LAYOUT_HOMEACTIVITY: {
          if ("layout/home_activity_0".equals(tag)) {
            return new HomeActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for home_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMEFRAGMENT: {
          if ("layout/home_fragment_0".equals(tag)) {
            return new HomeFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for home_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_LOADWEBVIEW: {
          if ("layout/load_webview_0".equals(tag)) {
            return new LoadWebviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for load_webview is invalid. Received: " + tag);
        }
        case  LAYOUT_MEFRAGMENT: {
          if ("layout/me_fragment_0".equals(tag)) {
            return new MeFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for me_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_NORMALCOUNTDOWN: {
          if ("layout/normal_countdown_0".equals(tag)) {
            return new NormalCountdownBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for normal_countdown is invalid. Received: " + tag);
        }
        case  LAYOUT_NORMALLOGINFRAGMENT: {
          if ("layout/normal_login_fragment_0".equals(tag)) {
            return new NormalLoginFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for normal_login_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_NORMALPAY: {
          if ("layout/normal_pay_0".equals(tag)) {
            return new NormalPayBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for normal_pay is invalid. Received: " + tag);
        }
        case  LAYOUT_PAYMENTFAILED: {
          if ("layout/payment_failed_0".equals(tag)) {
            return new PaymentFailedBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for payment_failed is invalid. Received: " + tag);
        }
        case  LAYOUT_PAYMENTSUCCESS: {
          if ("layout/payment_success_0".equals(tag)) {
            return new PaymentSuccessBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for payment_success is invalid. Received: " + tag);
        }
        case  LAYOUT_PLAYBACKADAPTER: {
          if ("layout/playback_adapter_0".equals(tag)) {
            return new PlaybackAdapterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for playback_adapter is invalid. Received: " + tag);
        }
        case  LAYOUT_RECOMMENDADAPTER: {
          if ("layout/recommend_adapter_0".equals(tag)) {
            return new RecommendAdapterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for recommend_adapter is invalid. Received: " + tag);
        }
        case  LAYOUT_REPORTPERSONAL: {
          if ("layout/report_personal_0".equals(tag)) {
            return new ReportPersonalBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for report_personal is invalid. Received: " + tag);
        }
        case  LAYOUT_SCHEDULEADAPTER: {
          if ("layout/schedule_adapter_0".equals(tag)) {
            return new ScheduleAdapterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for schedule_adapter is invalid. Received: " + tag);
        }
        case  LAYOUT_SEARCHACTIVITY: {
          if ("layout/search_activity_0".equals(tag)) {
            return new SearchActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for search_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_SEARCHADAPTER: {
          if ("layout/search_adapter_0".equals(tag)) {
            return new SearchAdapterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for search_adapter is invalid. Received: " + tag);
        }
        case  LAYOUT_SECUREADAPTER: {
          if ("layout/secure_adapter_0".equals(tag)) {
            return new SecureAdapterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for secure_adapter is invalid. Received: " + tag);
        }
        // Same check-then-construct pattern as the other cases; the binding receives the component
        // and the tagged root view unchanged.
        case  LAYOUT_SIMPLETITLEBARVIEW: {
          if ("layout/simple_title_bar_view_0".equals(tag)) {
            return new SimpleTitleBarViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for simple_title_bar_view is invalid. Received: " + tag);
        }
        case  LAYOUT_SPORTSADAPTER: {
          if ("layout/sports_adapter_0".equals(tag)) {
            return new SportsAdapterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for sports_adapter is invalid. Received: " + tag);
        }
        case  LAYOUT_SPORTSFRAGMENT: {
          if ("layout/sports_fragment_0".equals(tag)) {
            return new SportsFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for sports_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_TRAILERADAPTER: {
          if ("layout/trailer_adapter_0".equals(tag)) {
            return new TrailerAdapterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for trailer_adapter is invalid. Received: " + tag);
        }
        // Last case; after it, control can only leave the switch by returning or throwing.
        case  LAYOUT_WEBVIEWVIDEOPLAY: {
          if ("layout/webview_video_play_0".equals(tag)) {
            return new WebviewVideoPlayBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for webview_video_play is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id is not in INTERNAL_LAYOUT_ID_LOOKUP; null signals that this
    // mapper does not handle it, so the library can try the mappers from collectDependencies.
    return null;
  }

  /**
   * Overload for a layout inflated with several root views. A null or empty array returns null at
   * once. For a known layout, the tag of views[0] must be non-null or a RuntimeException is
   * thrown, but even then the method returns null, because no case selection follows the tag
   * check.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // Same resource-to-local-id translation as the single-view overload, with 0 meaning unknown.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is examined; the remaining views are not read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Reverse lookup from a root-view tag to its R.layout id. For example, "layout/me_fragment_0"
   * returns R.layout.me_fragment, while "layout/me_fragment_1" or any other unlisted string
   * returns 0.
   */
  @Override
  public int getLayoutId(String tag) {
    // The early return keeps a null key out of the HashMap lookup and gives null the same answer,
    // 0, as an unknown tag.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null check comes before unboxing, because unboxing a null Integer would throw
    // NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Turns a binding-variable id into its name: 0 gives "_all", and any other id gives null, since
   * SparseArray.get returns null for a missing key.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns a new one-element list on each call, holding the data binding library's base-adapters
   * mapper, so the layouts that mapper covers are resolved alongside this module's own.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Keeping the table in a nested holder class means it is built on first access to sKeys, not
   * when DataBinderMapperImpl itself is loaded.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);
    static {
      // Key 0 matches BR._all, the only variable id declared in BR.
      sKeys.put(0, "_all");
    }
  }

  /**
   * Holds the inverse of the tag checks in getDataBinder: each key is the exact tag string a case
   * accepts, and each value is the R.layout id that maps to that case.
   */
  private static class InnerLayoutIdLookup {
    /**
     * With the default 0.75 load factor, capacity 30 rounds up to a 32-slot table with a resize
     * threshold of 24, so the 25th of the 30 puts below triggers one resize to 64 slots.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(30);
    static {
      // Keys must equal the literals compared in getDataBinder character for character; if they
      // differ, getLayoutId returns 0 for a tag that getDataBinder would accept.
      sKeys.put("layout/about_fragment_0", R.layout.about_fragment);
      sKeys.put("layout/activity_devicelist_0", R.layout.activity_devicelist);
      sKeys.put("layout/activity_modify_phone_1_0", R.layout.activity_modify_phone_1);
      sKeys.put("layout/activity_modify_phone_2_0", R.layout.activity_modify_phone_2);
      sKeys.put("layout/activity_newslist_0", R.layout.activity_newslist);
      sKeys.put("layout/activity_personal_0", R.layout.activity_personal);
      sKeys.put("layout/activity_secure_0", R.layout.activity_secure);
      sKeys.put("layout/activity_setup_0", R.layout.activity_setup);
      sKeys.put("layout/course_chapter_adapter_0", R.layout.course_chapter_adapter);
      sKeys.put("layout/home_activity_0", R.layout.home_activity);
      sKeys.put("layout/home_fragment_0", R.layout.home_fragment);
      sKeys.put("layout/load_webview_0", R.layout.load_webview);
      sKeys.put("layout/me_fragment_0", R.layout.me_fragment);
      sKeys.put("layout/normal_countdown_0", R.layout.normal_countdown);
      sKeys.put("layout/normal_login_fragment_0", R.layout.normal_login_fragment);
      sKeys.put("layout/normal_pay_0", R.layout.normal_pay);
      sKeys.put("layout/payment_failed_0", R.layout.payment_failed);
      sKeys.put("layout/payment_success_0", R.layout.payment_success);
      sKeys.put("layout/playback_adapter_0", R.layout.playback_adapter);
      sKeys.put("layout/recommend_adapter_0", R.layout.recommend_adapter);
      sKeys.put("layout/report_personal_0", R.layout.report_personal);
      sKeys.put("layout/schedule_adapter_0", R.layout.schedule_adapter);
      sKeys.put("layout/search_activity_0", R.layout.search_activity);
      sKeys.put("layout/search_adapter_0", R.layout.search_adapter);
      sKeys.put("layout/secure_adapter_0", R.layout.secure_adapter);
      sKeys.put("layout/simple_title_bar_view_0", R.layout.simple_title_bar_view);
      sKeys.put("layout/sports_adapter_0", R.layout.sports_adapter);
      sKeys.put("layout/sports_fragment_0", R.layout.sports_fragment);
      sKeys.put("layout/trailer_adapter_0", R.layout.trailer_adapter);
      sKeys.put("layout/webview_video_play_0", R.layout.webview_video_play);
    }
  }
}
