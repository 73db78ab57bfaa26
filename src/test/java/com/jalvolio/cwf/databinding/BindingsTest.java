package com.jalvolio.cwf.databinding;

import android.view.LayoutInflater;
import android.view.ContextThemeWrapper;

import androidx.viewbinding.ViewBinding;

import com.jalvolio.cwf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;

import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class BindingsTest {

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
        LayoutInflater inflater = LayoutInflater.from(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        for (Class<?> type : BINDINGS) {
            ViewBinding binding;
            try {
                binding = (ViewBinding) type.getMethod("inflate", LayoutInflater.class).invoke(null, inflater);
            } catch (InvocationTargetException e) {
                throw new AssertionError(type.getSimpleName() + ": " + e.getCause(), e.getCause());
            }
            assertNotNull(type.getSimpleName(), binding.getRoot());
            for (Field field : type.getFields()) {
                if (Modifier.isStatic(field.getModifiers())) continue;
                assertNotNull(type.getSimpleName() + "." + field.getName(), field.get(binding));
            }
        }
    }
}
