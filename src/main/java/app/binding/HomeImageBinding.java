/*
 * Binds the gridview_home_image layout, whose root is itself a HomeImageViewS with no child
 * lookups. bind is therefore only a null check followed by a cast.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.obdevan.and.zplayer.R;
import app.obdevan.customview.HomeImageViewS;

public final class HomeImageBinding {
  private final HomeImageViewS rootView;

  public final HomeImageViewS homeImage;

  private HomeImageBinding(HomeImageViewS rootView, HomeImageViewS homeImage) {
    this.rootView = rootView;
    this.homeImage = homeImage;
  }

  public HomeImageViewS getRootView() {
    return rootView;
  }

  public static HomeImageBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.gridview_home_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static HomeImageBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // rootView and homeImage end up as the same object. A root of any other type throws
    // ClassCastException here.
    HomeImageViewS homeImage = (HomeImageViewS) rootView;

    return new HomeImageBinding((HomeImageViewS) rootView, homeImage);
  }
}
