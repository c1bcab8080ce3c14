package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.vending.billing.UnpaidBillingService;
import com.selrarix.gboxp.LauncherScreenActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN for the device that runs the app (stubs/run-app): starts the stand-in server, binds
 * the unpaid billing stand-in for the Play billing intent, launches LauncherScreenActivity as the
 * launcher icon does (or as a deep link, with -Dapp.deeplink), lets the app run until its screen
 * settles, then writes what the screen shows to target/app-screen.txt.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @BeforeClass
    public static void startServer() throws Exception {
        BackendServer.get();
    }

    @Test
    public void run() throws Exception {
        AppDriver.bindBilling(new UnpaidBillingService());
        AppDriver driver = new AppDriver();
        String deepLink = System.getProperty("app.deeplink", "");
        Intent intent = deepLink.isEmpty()
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
        intent.setClassName("com.selrarix.gboxp", LauncherScreenActivity.class.getName());
        driver.start(intent);
        // settled: something other than the launcher is up (or nothing is), and it stays so
        long[] since = {0};
        Object[] shown = {null};
        driver.runUntil(() -> {
            Object now = driver.top() == null ? "none" : driver.top();
            if (now != shown[0] || now instanceof LauncherScreenActivity) {
                shown[0] = now;
                since[0] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - since[0] > 2000;
        }, 40000);
        String report = describe(driver);
        System.out.println(report);
        try (PrintWriter out = new PrintWriter(System.getProperty("app.report", "target/app-screen.txt"), "UTF-8")) {
            out.print(report);
        }
        if (Boolean.getBoolean("app.screenshot") && driver.top() != null) {
            View decor = driver.top().getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(System.getProperty("app.screenshotFile"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    /** The screen on top, its visible texts, the dialog and toast shown last, and other apps' intents. */
    public static String describe(AppDriver driver) {
        StringBuilder report = new StringBuilder();
        Activity top = driver.top();
        report.append("Screen: ").append(top == null ? "(none: the app closed)" : top.getClass().getSimpleName()).append('\n');
        if (top != null) {
            report.append("  ").append(String.join(" | ", texts(top.getWindow().getDecorView()))).append('\n');
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            report.append("Dialog: ").append(String.join(" | ", texts(dialog.getWindow().getDecorView()))).append('\n');
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            report.append("Toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        for (Intent intent : driver.external) {
            report.append("Handed to another app: ").append(intent.getAction()).append(' ')
                    .append(intent.getData() != null ? intent.getData() : intent.getComponent()).append('\n');
        }
        return report.toString();
    }

    /** The texts of the shown TextViews under root, in layout order (hints for empty fields). */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (root instanceof TextView) {
            CharSequence text = ((TextView) root).getText();
            if (text.length() == 0 && root instanceof EditText && ((EditText) root).getHint() != null) {
                text = "[" + ((EditText) root).getHint() + "]";
            }
            if (text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return texts;
    }
}
