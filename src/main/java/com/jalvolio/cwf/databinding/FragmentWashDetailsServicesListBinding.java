/*
 * Gives typed access to the three child views of the wash-details services list layout. Either
 * inflate overload builds the view tree and passes its root to bind. bind looks up each child by
 * id and returns a binding holding all of them, or throws naming the first id it could not find.
 * Every field is final, so a binding's references never change once bind returns.
 */
package com.jalvolio.cwf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvolio.cwf.R;

/**
 * Binding for fragment_wash_details_services_list (root FrameLayout); all three children are
 * required.
 */
public final class FragmentWashDetailsServicesListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView syncNoDataText;

  @NonNull
  public final SwipeRefreshLayout washRefreshLayout;

  @NonNull
  public final RecyclerView washServicesRecycler;

  private FragmentWashDetailsServicesListBinding(@NonNull FrameLayout rootView,
      @NonNull TextView syncNoDataText, @NonNull SwipeRefreshLayout washRefreshLayout,
      @NonNull RecyclerView washServicesRecycler) {
    this.rootView = rootView;
    this.syncNoDataText = syncNoDataText;
    this.washRefreshLayout = washRefreshLayout;
    this.washServicesRecycler = washServicesRecycler;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWashDetailsServicesListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWashDetailsServicesListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach the view; parent is passed only so the root's layout_*
    // attributes become LayoutParams. When attachToParent is true, parent must be non-null or
    // addView throws.
    View root = inflater.inflate(R.layout.fragment_wash_details_services_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWashDetailsServicesListBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order inside a labeled block, and the first null breaks out with id
    // still set to that view's id. For example, if washRefreshLayout is absent, syncNoDataText was
    // already found and id holds R.id.washRefreshLayout when the block is left.
    missingId: {
      id = R.id.syncNoDataText;
      TextView syncNoDataText = ViewBindings.findChildViewById(rootView, id);
      if (syncNoDataText == null) {
        break missingId;
      }

      id = R.id.washRefreshLayout;
      SwipeRefreshLayout washRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (washRefreshLayout == null) {
        break missingId;
      }

      id = R.id.washServicesRecycler;
      RecyclerView washServicesRecycler = ViewBindings.findChildViewById(rootView, id);
      if (washServicesRecycler == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a FrameLayout; any other root type throws
      // ClassCastException here.
      return new FragmentWashDetailsServicesListBinding((FrameLayout) rootView, syncNoDataText,
          washRefreshLayout, washServicesRecycler);
    }
    // This is reached only through a break. getResourceName turns the int id into its
    // package:type/entry name, so the message can name the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
