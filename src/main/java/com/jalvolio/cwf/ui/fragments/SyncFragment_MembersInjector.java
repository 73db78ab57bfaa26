/*
 * Fills a SyncFragment's Prefs and LocationTracker fields from the two providers given at
 * construction. Each injectMembers call takes one fresh value from each provider and assigns them
 * through the static setters, Prefs first.
 */
package com.jalvolio.cwf.ui.fragments;

import com.jalvolio.cwf.storage.Prefs;
import com.jalvolio.cwf.util.trackers.LocationTracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SyncFragment_MembersInjector implements MembersInjector<SyncFragment> {
  private final Provider<Prefs> mPrefsProvider;

  private final Provider<LocationTracker> locationTrackerProvider;

  public SyncFragment_MembersInjector(
      Provider<Prefs> mPrefsProvider, Provider<LocationTracker> locationTrackerProvider) {
    this.mPrefsProvider = mPrefsProvider;
    this.locationTrackerProvider = locationTrackerProvider;
  }

  public static MembersInjector<SyncFragment> create(
      Provider<Prefs> mPrefsProvider, Provider<LocationTracker> locationTrackerProvider) {
    return new SyncFragment_MembersInjector(mPrefsProvider, locationTrackerProvider);
  }

  @Override
  public void injectMembers(SyncFragment instance) {
    injectMPrefs(instance, mPrefsProvider.get());
    injectLocationTracker(instance, locationTrackerProvider.get());
  }

  /**
   * Static, so a field can be set without an injector instance; a second call overwrites the
   * earlier value.
   */
  public static void injectMPrefs(SyncFragment instance, Prefs mPrefs) {
    instance.mPrefs = mPrefs;
  }

  public static void injectLocationTracker(SyncFragment instance, LocationTracker locationTracker) {
    instance.locationTracker = locationTracker;
  }
}
