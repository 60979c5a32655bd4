/*
 * Tests an episode's comment screen, reached by logging in and opening an episode list through
 * EpisodeTest's helpers. The shared server is given 55 comments on one comic in a static block
 * before any test runs. Helpers find a comment row by its text, read the count label, and find a
 * clickable emoticon cell. Paging and reloads are seen through an adapter observer that counts
 * full-change notifications, so a test can wait for exactly one or two server answers. The tall
 * screen qualifier lets many rows lay out at once, which the row lookups rely on.
 */
package com.belnerix.bomtoon.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.renewal.episode.RegisterCommentActivity;
import com.belnerix.bomtoon.stubs.server.StandInServer;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * A comic's comments, reached from its episode list: write one (RegisterCommentActivity), like
 * another's, delete one's own after confirming; pick an emoticon, see it previewed, send it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class CommentTest {
    /**
     * Comments added to this server stay there for every test of this class.
     */
    static final StandInServer SERVER = AppHost.server();

    static {
        // More comments than the 50 of the first page, and than the screen shows at once.
        for (int i = 1; i <= 55; i++) {
            // Minute i gives each comment its own time, minutes 01 to 55, so the order is fixed;
            // 55 is five more than the first page of 50.
            SERVER.addComment("young@example.com", "tiny_chef", "1", "요리 댓글 " + i, String.format("2026-11-01 10:%02d:00", i));
        }
    }

    /** The comment row that shows this text, or null. */
    private static View comment(Activity comments, String text) {
        // Only laid-out rows are children of the RecyclerView, so a comment scrolled off screen is
        // reported as null.
        RecyclerView rows = comments.findViewById(IdResources.episode_comment_recycler_view);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (AppHost.find(rows.getChildAt(i), text) != null) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    private static String count(Activity comments) {
        // The label's text, compared as a whole string, such as "댓글 55".
        return ((TextView) comments.findViewById(IdResources.comment_count_label)).getText().toString();
    }

    @Test
    public void writeLikeAndDelete() {
        Activity comments = comments("moonlit_bakery", "빵 먹고 싶다");
        // Saved so that, after the delete, the test can wait for the label to return to exactly
        // this value.
        String before = count(comments);

        comments.findViewById(IdResources.add_comment_btn).performClick();
        Intent writeIntent = shadowOf(AppHost.app()).getNextStartedActivity();
        // The target is checked by class name before the test starts it by hand.
        assertEquals(RegisterCommentActivity.class.getName(), writeIntent.getComponent().getClassName());
        Activity write = AppHost.start(writeIntent);
        ((TextView) write.findViewById(IdResources.edit_comment)).setText("새 댓글입니다");
        write.findViewById(IdResources.register_btn).performClick();
        // The write screen finishes only once the server has answered, so the test waits on
        // isFinishing.
        AppHost.runUntil(write::isFinishing, 10000);
        // Hands the write screen's result code back, which makes the comment list reload and show
        // the new row.
        shadowOf(comments).receiveResult(writeIntent, shadowOf(write).getResultCode(), null);
        AppHost.idle();
        assertTrue(comment(comments, "새 댓글입니다") != null);
        assertTrue(!before.equals(count(comments)));

        View other = comment(comments, "빵 먹고 싶다");
        // The likes are kept as text and the wait is for any change, so the test does not depend
        // on how the count moves.
        String likes = ((TextView) other.findViewById(IdResources.good_count)).getText().toString();
        other.findViewById(IdResources.good_button).performClick();
        // The row is looked up again on every check, because a reload may bind the comment to a
        // different view.
        AppHost.runUntil(() -> !likes.equals(((TextView) comment(comments, "빵 먹고 싶다")
                .findViewById(IdResources.good_count)).getText().toString()), 10000);

        comment(comments, "새 댓글입니다").findViewById(IdResources.delete_button).performClick();
        // Delete asks for confirmation first; the latest dialog is that confirmation, and its
        // positive button sends the delete.
        AlertDialog confirm = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The count equal to the value before writing shows the server removed the comment and the
        // list reloaded.
        AppHost.runUntil(() -> before.equals(count(comments)), 10000);
        assertTrue(comment(comments, "새 댓글입니다") == null);

        // one back leaves the screen (the emoticon panel was never opened)
        comments.onBackPressed();
        assertTrue(comments.isFinishing());
    }

    @Test
    public void emoticonPickedPreviewedAndSent() {
        Activity comments = comments("iron_garden", "다음 화 기대됩니다");
        String before = count(comments);

        comments.findViewById(IdResources.btn_face).performClick();
        // Emoticons load after the face button is pressed; the wait ends when a clickable grid
        // cell of the keyboard is visible.
        AppHost.runUntil(() -> firstEmoticon(comments.findViewById(IdResources.comment_keyboard)) != null, 10000);
        firstEmoticon(comments.findViewById(IdResources.comment_keyboard)).performClick();
        assertEquals(View.VISIBLE, comments.findViewById(IdResources.layout_preview_emoticon).getVisibility());

        comments.findViewById(IdResources.btn_send).performClick();
        // Sending adds a comment, so the count changes, and the preview is hidden again.
        AppHost.runUntil(() -> !before.equals(count(comments)), 10000);
        assertEquals(View.GONE, comments.findViewById(IdResources.layout_preview_emoticon).getVisibility());
    }

    /**
     * Opens the comments from the comic's episode list, as a reader who has logged in, once this text
     * shows and the emoticon packs have arrived (their tabs fill the keyboard's tool bar; the face
     * button answers only then).
     */
    private static Activity comments(String comicKey, String text) {
        // The list waits for its 1화 row, and the comments open from its comment button.
        Activity list = EpisodeTest.episodeList(EpisodeTest.loggedIn("reader@example.com", "reader1234"), comicKey, "1화");
        list.findViewById(IdResources.comment_btn).performClick();
        Activity comments = AppHost.start(shadowOf(AppHost.app()).getNextStartedActivity());
        ViewGroup tabs = (ViewGroup) ((ViewGroup) comments.findViewById(IdResources.view_etv)).getChildAt(0);
        // Both conditions are checked on every looper pass until they hold, or the 10000 limit
        // runs out.
        AppHost.runUntil(() -> comment(comments, text) != null && tabs.getChildCount() > 0, 10000);
        return comments;
    }

    /** Counts the server's answers the list takes from now on (a page added, the list reloaded). */
    private static AtomicInteger answers(Activity comments) {
        // The anonymous observer can only capture an effectively final variable, so the count
        // lives in a mutable AtomicInteger.
        AtomicInteger n = new AtomicInteger();
        ((RecyclerView) comments.findViewById(IdResources.episode_comment_recycler_view)).getAdapter()
                .registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                    @Override
                    public void onChanged() {
                        // Only full onChanged notifications are counted; the ranged callbacks keep
                        // their empty defaults, so range inserts add nothing.
                        n.incrementAndGet();
                    }
                });
        return n;
    }

    @Test
    public void nextPageLoadsAtTheEndOfTheList() {
        Activity comments = comments("tiny_chef", "요리 댓글 55");
        RecyclerView rows = comments.findViewById(IdResources.episode_comment_recycler_view);
        // The adapter holds only the first page of 50, while the label shows the server's total of
        // 55.
        assertEquals(50, rows.getAdapter().getItemCount());
        assertEquals("댓글 55", count(comments));

        AtomicInteger pages = answers(comments);
        // Scrolling to the last loaded row, position 49, makes the list ask for the next page.
        rows.scrollToPosition(49);
        AppHost.runUntil(() -> pages.get() == 1, 10000);
        // 50 from the first page plus the remaining 5 gives 55.
        assertEquals(55, rows.getAdapter().getItemCount());
        // At the end it asks for a third page, which is empty; its answer too, so that none is left in flight.
        rows.scrollToPosition(54);
        AppHost.runUntil(() -> pages.get() == 2, 10000);
        // The second counted answer is the empty third page, and idle then runs anything that
        // answer posted.
        AppHost.idle();
        // The oldest comment sits at position 54 and is laid out only after this scroll, so seeing
        // it shows the second page was appended at the end.
        assertTrue(comment(comments, "요리 댓글 1") != null);
    }

    @Test
    public void reportAnothersCommentAfterConfirming() {
        // A list longer than the screen: no next page is loading when the report is sent.
        Activity comments = comments("tiny_chef", "요리 댓글 55");
        // The block button on the newest comment's row sends a report once it is confirmed.
        comment(comments, "요리 댓글 55").findViewById(IdResources.block_button).performClick();
        AlertDialog confirm = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Clears earlier toasts so that the latest toast can only come from this report.
        ShadowToast.reset();
        // The observer is attached after the dialog appears and before confirming, so the single
        // change it waits for is the reload the report causes.
        AtomicInteger reloads = answers(comments);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.runUntil(() -> reloads.get() == 1, 10000);
        assertEquals("정상적으로 처리되었습니다.", ShadowToast.getTextOfLatestToast());
        // The server must have recorded this reader's report on this exact comment.
        assertTrue(SERVER.hasReportedComment("reader@example.com", "요리 댓글 55"));
    }

    @Test
    public void writeScreenOfAThousandComments() {
        // From 1,000 on, the comment page hands the write screen a formatted count ("1,000").
        for (int i = 1; i <= 1000; i++) {
            // All 1,000 comments share one time, since only their number matters here.
            SERVER.addComment("young@example.com", "star_courier", "1", "별 댓글 " + i, "2026-11-02 10:00:00");
        }
        Activity list = EpisodeTest.episodeList(EpisodeTest.loggedIn("reader@example.com", "reader1234"), "star_courier", "1화");
        list.findViewById(IdResources.comment_btn).performClick();
        Activity comments = AppHost.start(shadowOf(AppHost.app()).getNextStartedActivity());
        // The label shows the total with a thousands separator once it has loaded.
        AppHost.runUntil(() -> count(comments).contains("1,000"), 10000);
        comments.findViewById(IdResources.add_comment_btn).performClick();
        Activity write = AppHost.start(shadowOf(AppHost.app()).getNextStartedActivity());
        // The write screen repeats the count with the same formatting.
        assertTrue(AppHost.texts(write).contains("댓글 1,000개"));
    }

    @Test
    public void emptyOrTooLongCommentRefused() {
        Activity comments = comments("tiny_chef", "요리 댓글 55");
        comments.findViewById(IdResources.add_comment_btn).performClick();
        Activity write = AppHost.start(shadowOf(AppHost.app()).getNextStartedActivity());
        write.findViewById(IdResources.register_btn).performClick();
        // An empty comment is refused with a toast before anything is sent.
        assertEquals("내용을 입력해 주세요.", ShadowToast.getTextOfLatestToast());

        ((TextView) write.findViewById(IdResources.edit_comment)).setText(new String(new char[401]).replace('\0', '가'));
        write.findViewById(IdResources.register_btn).performClick();
        assertEquals("400자까지 입력할 수 있습니다.", ShadowToast.getTextOfLatestToast());
    }

    /** The first emoticon of the keyboard's open page (a grid cell with a click handler), or null. */
    private static View firstEmoticon(View v) {
        // An invisible view and everything under it is skipped, so only the keyboard's open page
        // is searched.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // A cell counts only if it is a direct child of a GridView and has a click listener, which
        // sets it apart from other clickable views such as the tabs.
        if (v.getParent() instanceof GridView && v.hasOnClickListeners()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                // Depth first in child order, so the first match found is returned.
                View found = firstEmoticon(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
