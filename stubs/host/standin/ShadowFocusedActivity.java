package standin;

import android.app.Activity;
import android.view.View;
import android.view.Window;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * Part of the device stand-in: Robolectric's Activity answers getCurrentFocus() with a value that
 * tests set; a device answers with the view that holds the focus in the window, as here.
 */
@Implements(Activity.class)
public class ShadowFocusedActivity extends ShadowActivity {
    @RealObject
    private Activity activity;

    @Implementation
    @Override
    protected View getCurrentFocus() {
        Window window = activity.getWindow();
        return window == null ? null : window.getCurrentFocus();
    }
}
