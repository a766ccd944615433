package magpie.com.magpie.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.lordaza.utils.webView.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import magpie.com.magpie.AppResources;
import magpie.com.magpie.R;
import magpie.com.magpie.services.personalDetails.PersonalDetailsActivity;

@RunWith(RobolectricTestRunner.class)
public class PersonalDetailsActivityTest extends ServiceSession {

    private ListView shownList(PersonalDetailsActivity screen) throws Exception {
        waitFor("idle", () -> true);
        return (ListView) screen.getSupportFragmentManager()
            .findFragmentById(com.lordaza.utils.AppResources.Id.mainFragment).getView().findViewById(AppResources.IdRes.ListView);
    }

    @Test
    public void browsingIntoAFolderOpensADocumentsPage() throws Exception {
        openDashboard();
        ActivityController<PersonalDetailsActivity> controller = Robolectric.buildActivity(PersonalDetailsActivity.class,
            tapService(dashboard, "Personal Details", PersonalDetailsActivity.class)).setup();
        PersonalDetailsActivity screen = controller.get();
        waitFor("the documents tree", () -> screen.getDetails() != null);

        ListView folders = shownList(screen);
        assertArrayEquals(new String[]{"Travel", "Home"}, rowTexts(folders, R.id.personalDetailsRowName));

        folders.performItemClick(null, 0, 0);
        ListView documents = shownList(screen);
        assertArrayEquals(new String[]{"Passport.html", "Travel insurance.html"}, rowTexts(documents, R.id.personalDetailsRowName));

        documents.performItemClick(null, 0, 0);
        Intent page = nextStarted();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("Passport.html", page.getStringExtra("serviceName"));
        String url = page.getStringExtra("servicesURL");
        assertTrue(url, url.startsWith(server.baseUrl()));
        try (InputStream in = new URL(url).openStream()) {
            String content = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            assertTrue(content, content.contains("Passport no. 502914733"));
        }

        // Turned while in the folder: the tree is loaded again from its top
        controller.recreate();
        PersonalDetailsActivity turned = controller.get();
        waitFor("the tree again", () -> turned.getDetails() != null);
        assertArrayEquals(new String[]{"Travel", "Home"}, rowTexts(shownList(turned), R.id.personalDetailsRowName));
    }
}
