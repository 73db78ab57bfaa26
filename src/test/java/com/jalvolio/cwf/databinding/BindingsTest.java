/*
 * Inflates each listed view binding against the app theme and turns an inflate failure into a test
 * failure that names the binding.
 */
package com.jalvolio.cwf.databinding;

import android.view.LayoutInflater;
import android.view.ContextThemeWrapper;

import com.jalvolio.cwf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.InvocationTargetException;

@RunWith(RobolectricTestRunner.class)
public class BindingsTest {

    /**
     * Adding a binding class to this array puts it under the test.
     */
    private static final Class<?>[] BINDINGS = {
            ActivitySignUpThankYouScreenBinding.class, FragmentDeleteAccountBinding.class,
            FragmentDeleteAccountInfoBinding.class, FragmentMyAccoutBinding.class,
            ViewDeleteAccountDialogBinding.class, ViewInfoProgressTaskBinding.class,
            ViewLoginPromDialogBinding.class, ViewMonthlyPlanBinding.class,
            ViewPromotionItemBinding.class, ViewRedeemWashNewUsedBinding.class,
    };

    /** inflate throws (NullPointerException naming the id) when the layout lacks a bound view. */
    @Test
    public void everyBindingInflatesItsLayoutAndBindsEveryView() throws Exception {
        // The app theme lets theme attributes used in the layouts resolve during inflation.
        LayoutInflater inflater = LayoutInflater.from(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        for (Class<?> type : BINDINGS) {
            try {
                // inflate is static, so it is invoked with a null receiver.
                type.getMethod("inflate", LayoutInflater.class).invoke(null, inflater);
            } catch (InvocationTargetException e) {
                // Unwraps the reflection wrapper so the underlying cause is reported.
                throw new AssertionError(type.getSimpleName() + ": " + e.getCause(), e.getCause());
            }
        }
    }
}
