package app.ui.faq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.friends.RemoteConfiguration;

import com.sellerex.id.IdConfiguration;
import com.sellerex.id.R;
import com.sellerex.id.SupercellId;
import com.sellerex.id.ui.MainActivity;
import com.sellerex.id.view.ExpandableFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.GameWindow;
import standin.engine.EngineState;
import standin.server.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class FaqFragmentTest {
    private AccountServer server;

    @Before
    public void setUp() {
        server = AccountServer.start();
        // Clears engine state left by earlier tests before the configuration is set.
        EngineState.reset();
        // A game account token but no current account: the window opens on Home.
        EngineState.config = new IdConfiguration(server.baseUrl(), "game", "prod", "en", true, true);
    }

    @After
    public void tearDown() {
        // The SupercellId instance outlives each test, so the smsLogin configuration set below is
        // replaced with an empty one here.
        SupercellId.INSTANCE.setRemoteConfiguration$supercellId_release(new RemoteConfiguration(null));
        server.stop();
    }

    private static List<String> hits() {
        return SupercellId.INSTANCE.getSharedServices$supercellId_release().analytics.hits;
    }

    /**
     * Reads one TextView per row, in row order. Every child of the content is expected to hold a
     * view with that id.
     */
    private static List<String> column(LinearLayout content, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            texts.add(((TextView) content.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    @Test
    @Config(qualifiers = "h320dp") // short enough that an expanded item is scrolled to
    public void helpOnHomeListsItemsExpandsThemAndOpensLinks() throws Exception {
        MainActivity window = GameWindow.open("");
        // The help button on Home opens the FAQ page.
        window.findViewById(R.id.homeHelpButton).performClick();
        GameWindow.settle(1500);
        View faq = GameWindow.shown(window, FaqFragment.class).getView();
        // The page fills the window's content area, on an opaque background.
        assertEquals(window.findViewById(R.id.content).getHeight(), faq.getHeight());
        assertEquals(PixelFormat.OPAQUE, faq.getBackground().getOpacity());
        LinearLayout content = window.findViewById(R.id.faq_content);
        List<String> headings = column(content, R.id.titleTextView);
        assertEquals(List.of("What is an ID?", "How do I log in on a new device?",
                "I did not get a verification code", "Where can I find more help?"), headings);
        assertTrue(column(content, R.id.descriptionTextView).get(1).endsWith("email address of your ID. We send you a verification code."));
        // The first item has no separator above it and later items do.
        assertEquals(View.GONE, content.getChildAt(0).findViewById(R.id.rowSeparator).getVisibility());
        assertEquals(View.VISIBLE, content.getChildAt(1).findViewById(R.id.rowSeparator).getVisibility());

        View last = content.getChildAt(3);
        ExpandableFrameLayout description = last.findViewById(R.id.descriptionContainer);
        // Expanding the last item turns its arrow to -90 degrees. Under the 320dp height the page
        // must scroll to reveal it.
        last.findViewById(R.id.titleRow).performClick();
        GameWindow.settle(1000);
        assertTrue(description.isExpanded());
        assertEquals(-90f, last.findViewById(R.id.titleArrow).getRotation(), 0.5f);
        assertTrue(window.findViewById(R.id.faqScrollView).getScrollY() > 0);
        // A second tap collapses the item and turns the arrow back to 90 degrees.
        last.findViewById(R.id.titleRow).performClick();
        GameWindow.settle(1000);
        assertTrue(!description.isExpanded());
        assertEquals(90f, last.findViewById(R.id.titleArrow).getRotation(), 0.5f);
        // Expanding records a click hit containing "/1 " and collapsing one containing "/0 ".
        assertTrue(hits().stream().anyMatch(h -> h.contains("FAQ/click/") && h.contains("/1 ")));
        assertTrue(hits().stream().anyMatch(h -> h.contains("FAQ/click/") && h.contains("/0 ")));

        TextView linked = last.findViewById(R.id.descriptionTextView);
        Spanned text = (Spanned) linked.getText();
        // The last item's description carries exactly one clickable link.
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        spans[0].onClick(linked);
        // Robolectric records the activity the span started. It must be a VIEW intent for the help
        // URL.
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://help.example.com/", browser.getDataString());
        // The link click is logged with the URL in its label.
        assertTrue(hits().stream().anyMatch(h -> h.contains("FAQ/click/Link https://help.example.com//")));
        // Only the item with a link string gets a link.
        CharSequence plain = ((TextView) content.getChildAt(0).findViewById(R.id.descriptionTextView)).getText();
        assertTrue(!(plain instanceof Spanned) || ((Spanned) plain).getSpans(0, plain.length(), ClickableSpan.class).length == 0);

        // Recreated (a rotation there and back), the restored window's FAQ still fills the content.
        window.recreate();
        GameWindow.settle(1500);
        // MainActivity.instance holds the newest window, so after recreate it must be a different
        // object.
        MainActivity restored = MainActivity.instance.get();
        assertTrue(restored != window);
        assertEquals(restored.findViewById(R.id.content).getHeight(), GameWindow.shown(restored, FaqFragment.class).getView().getHeight());
    }

    @Test
    public void v2EntryWithSmsLoginUsesPhoneDescriptions() throws Exception {
        MainActivity window = GameWindow.open("");
        // The remote configuration is fetched once a session; set it as that fetch does.
        SupercellId.INSTANCE.setRemoteConfiguration$supercellId_release(new RemoteConfiguration(new JSONObject("{\"smsLogin\":true}")));
        // The v2 entry is given to removeEntry, after which the FAQ content is read.
        window.removeEntry(new FaqFragment.BackStackEntryV2(true));
        GameWindow.settle(1500);
        LinearLayout content = window.findViewById(R.id.faq_content);
        // This entry lists five items, and the fifth is about adding friends.
        assertEquals(5, content.getChildCount());
        assertEquals("How do I add friends?", column(content, R.id.titleTextView).get(4));
        List<String> descriptions = column(content, R.id.descriptionTextView);
        // With smsLogin on, the second description also mentions a phone number, while the first
        // is unchanged.
        assertTrue(descriptions.get(1).contains("email address or phone number"));
        assertTrue(descriptions.get(0).startsWith("An ID keeps"));
    }
}
