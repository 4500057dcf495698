/*
 * Checks the branding path in two ways. Through the whole app, logging in a number yields the
 * branding id BANK01, and the home screen and a later splash screen both show the 48x16 logo from
 * that branding's zip. Directly, BrandingManager.unzip unpacks a zip whose entries include a
 * folder. HomeTest.freshProcess runs before each test.
 */
package se.welroria.swish.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import se.welroria.swish.AppDriver;
import se.welroria.swish.MobilePaymentsApp;
import se.welroria.swish.R;
import se.welroria.swish.ui.HomeTest;
import se.welroria.swish.ui.MobilePaymentsActivity;
import se.welroria.swish.ui.SplashActivity;

/** Branding: the login names the person's bank, whose logo zip is fetched, unpacked and shown. */
@RunWith(RobolectricTestRunner.class)
public class BrandingTest {
    @Before
    public void setUp() {
        HomeTest.freshProcess();
    }

    @Test
    public void theBanksLogoFromTheServerIsShown() {
        // Anna's bank has the branding BANK01, whose zip holds a 48x16 logo.png.
        MobilePaymentsActivity home = AppDriver.activateAndLogIn("0701234567");
        MobilePaymentsApp app = MobilePaymentsApp.getInstance();
        // The branding id is set asynchronously after login, so until polls for it instead of
        // reading it once.
        AppDriver.until("the branding", () -> "BANK01".equals(app.brandingId));
        ImageView logo = home.findViewById(R.id.imgBranding);
        // Home looks for the logo again every 3.5 s.
        AppDriver.until("the logo on home", () -> logo.getDrawable() != null);
        // The intrinsic size matches the logo in the zip, so the drawable comes from the unpacked
        // file.
        assertEquals(48, logo.getDrawable().getIntrinsicWidth());
        assertEquals(16, logo.getDrawable().getIntrinsicHeight());

        // The splash screen is opened only after home showed the logo and reads the same unpacked
        // file.
        Drawable splashLogo = ((ImageView) AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class))
                .findViewById(R.id.imgBranding)).getDrawable();
        assertEquals(48, splashLogo.getIntrinsicWidth());
    }

    @Test
    public void aZipWithFoldersIsUnpackedInThem() throws IOException {
        final File cache = RuntimeEnvironment.getApplication().getCacheDir();
        final File zip = new File(cache, "b.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The folder entry has no data and comes before its file; unzip must create the folder
            // and put the file inside it rather than fail.
            out.putNextEntry(new ZipEntry("img/"));
            out.putNextEntry(new ZipEntry("img/logo.png"));
            out.write(new byte[] { 1, 2, 3 });
        }
        // unzip reports success as true; the target folder does not exist beforehand.
        assertTrue(BrandingManager.unzip(zip.getPath(), new File(cache, "branding").getPath()));
        // The three bytes written to the entry come out as a three-byte file at the nested path.
        assertEquals(3, new File(cache, "branding/img/logo.png").length());
    }
}
