/*
 * Builds the user menu: fonts for every text in the layout, the current province label, the about
 * label with the app version, and click listeners on eight buttons. One shared instance comes from
 * getInstance, which rebinds it to the caller's activity on every call. Each listener is created
 * once, with this fragment as owner, and reaches the activity through it. updateCity needs
 * cityLabel, which onCreateView sets.
 */
package com.calbevio.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrivo.utils.db.SettingsTable;
import com.welrivo.utils.string.StringUtils;
import com.welrivo.utils.ui.UiUtils;
import com.calbevio.MainActivity;
import com.calbevio.R;
import com.calbevio.json.AppUtils;

public final class MyMenuFragment extends Fragment
{
  private TextView cityLabel;
  View.OnClickListener myCityClickListener = new ProvinceSelectClickListener(this);
  
  private View.OnClickListener aboutClickListener = new AboutClickListener(this);
  
  private View.OnClickListener termClickListener = new TermsClickListener(this);
  
  private View.OnClickListener supportClickListener = new SupportClickListener(this);
  
  private View.OnClickListener lastViewsClickListener = new RecentPostsClickListener(this);
  
  public static MyMenuFragment instance;
  MainActivity activity;
  TextView aboutLabel;
  private float itemSize;
  private View.OnClickListener bookmarksClickListener = new BookmarksClickListener(this);
  private View.OnClickListener postsClickListener = new MyPostsClickListener(this);
  private View.OnClickListener chatClickListener = new ChatClickListener(this);
  
  /**
   * Private, so instances come only through getInstance.
   */
  private MyMenuFragment(MainActivity activity)
  {
    this.activity = activity;
  }
  
  /**
   * The first call creates the instance. Later calls return it, working for their activity.
   */
  public static MyMenuFragment getInstance(MainActivity mainActivity)
  {
    if (instance == null) {
      instance = new MyMenuFragment(mainActivity);
    }
    // Rebinding on every call keeps the listeners, which read owner.activity, pointed at the
    // latest activity.
    instance.activity = mainActivity;
    return instance;
  }
  
  /**
   * Formats the saved "ostan_name" into the side_menu_ostan__ string. Call it only after
   * onCreateView, which sets cityLabel.
   */
  final void updateCity()
  {
    SettingsTable settingsTable = SettingsTable.getInstance(this.activity);
    String cityName = settingsTable.getString("ostan_name");
    cityLabel.setText(String.format(activity.getString(R.string.side_menu_ostan__), cityName));
  }
  
  // Text views tagged "i" are icons and get the icon font at a larger size
  private void applyFonts(ViewGroup viewGroup, Typeface textFont, float textSize, Typeface iconFont)
  {
    // Walks the view tree depth first, so a nested ViewGroup is finished before its later
    // siblings.
    int n = viewGroup.getChildCount();
    for (int i = 0; i < n; i++)
    {
      // Every TextView reached must carry a tag, since the tag check calls toString on it and a
      // null tag throws.
      View viewItem = viewGroup.getChildAt(i);
      if (ViewGroup.class.isAssignableFrom(viewItem.getClass())) {
        applyFonts((ViewGroup)viewItem, textFont, textSize, iconFont);
      } else if (TextView.class.isAssignableFrom(viewItem.getClass())) {
        // With textSize 20 px, an icon gets 30 px and other text 20 px.
        if (viewItem.getTag().toString().compareTo("i") == 0)
        {
          ((TextView)viewItem).setTypeface(iconFont);
          ((TextView)viewItem).setTextSize(TypedValue.COMPLEX_UNIT_PX, 1.5F * textSize);
        }
        else
        {
          ((TextView)viewItem).setTypeface(textFont);
          ((TextView)viewItem).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
      }
    }
  }
  
  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // Text size is the screen scale times the base size; for example, a scale of 2 and a base of
    // 15 give 30 px.
    itemSize = (UiUtils.getScreenScale(activity) * UiUtils.baseTextSize);
    View view = inflater.inflate(R.layout.fragment_my, null);
    
    Typeface iconFont = AppUtils.getIconTypeface(this.activity);
    applyFonts((ViewGroup)view, UiUtils.getTypeface(activity), itemSize, iconFont);
    
    cityLabel = ((TextView)view.findViewById(R.id.lblMyCity));
    updateCity();
    
    aboutLabel = ((TextView)view.findViewById(R.id.lblAbout));
    // The version name is shown with Persian digits inside the side_menu_about_ string.
    aboutLabel.setText(String.format(activity.getString(R.string.side_menu_about_), StringUtils.toPersianDigits(UiUtils.getVersionName(activity))));
    
    // Each button gets the listener built when the fields were initialised, so repeated
    // onCreateView calls reuse the same listener objects.
    view.findViewById(R.id.btnMyCity).setOnClickListener(this.myCityClickListener);
    view.findViewById(R.id.btnAbout).setOnClickListener(this.aboutClickListener);
    view.findViewById(R.id.btnTerm).setOnClickListener(this.termClickListener);
    view.findViewById(R.id.btnSupport).setOnClickListener(this.supportClickListener);
    view.findViewById(R.id.btnMyLastViews).setOnClickListener(this.lastViewsClickListener);
    view.findViewById(R.id.btnMyBookmarks).setOnClickListener(this.bookmarksClickListener);
    view.findViewById(R.id.btnMyPosts).setOnClickListener(this.postsClickListener);
    view.findViewById(R.id.btnMyChat).setOnClickListener(this.chatClickListener);
    
    return view;
  }
}
