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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A comic's comments, reached from its episode list: write one (RegisterCommentActivity), like
 * another's, delete one's own after confirming; pick an emoticon, see it previewed, send it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class CommentTest {
    static final StandInServer SERVER = AppHost.server();

    /** The comment row that shows this text, or null. */
    private static View comment(Activity comments, String text) {
        RecyclerView rows = comments.findViewById(IdResources.episode_comment_recycler_view);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (EpisodeTest.find(rows.getChildAt(i), text) != null) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    private static String count(Activity comments) {
        return ((TextView) comments.findViewById(IdResources.comment_count_label)).getText().toString();
    }

    @Test
    public void writeLikeAndDelete() {
        Activity list = EpisodeTest.episodeList(EpisodeTest.loggedIn("reader@example.com", "reader1234"), "moonlit_bakery", "1화");
        list.findViewById(IdResources.comment_btn).performClick();
        Activity comments = AppHost.start(shadowOf(AppHost.app()).getNextStartedActivity());
        AppHost.runUntil(() -> comment(comments, "빵 먹고 싶다") != null, 10000);
        String before = count(comments);

        comments.findViewById(IdResources.add_comment_btn).performClick();
        Intent writeIntent = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(RegisterCommentActivity.class.getName(), writeIntent.getComponent().getClassName());
        Activity write = AppHost.start(writeIntent);
        ((TextView) write.findViewById(IdResources.edit_comment)).setText("새 댓글입니다");
        write.findViewById(IdResources.register_btn).performClick();
        AppHost.runUntil(write::isFinishing, 10000);
        shadowOf(comments).receiveResult(writeIntent, shadowOf(write).getResultCode(), null);
        AppHost.idle();
        assertTrue(comment(comments, "새 댓글입니다") != null);
        assertTrue(!before.equals(count(comments)));

        View other = comment(comments, "빵 먹고 싶다");
        String likes = ((TextView) other.findViewById(IdResources.good_count)).getText().toString();
        other.findViewById(IdResources.good_button).performClick();
        AppHost.runUntil(() -> !likes.equals(((TextView) comment(comments, "빵 먹고 싶다")
                .findViewById(IdResources.good_count)).getText().toString()), 10000);

        comment(comments, "새 댓글입니다").findViewById(IdResources.delete_button).performClick();
        AlertDialog confirm = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.runUntil(() -> before.equals(count(comments)), 10000);
        assertTrue(comment(comments, "새 댓글입니다") == null);
    }

    @Test
    public void emoticonPickedPreviewedAndSent() {
        Activity list = EpisodeTest.episodeList(EpisodeTest.loggedIn("reader@example.com", "reader1234"), "iron_garden", "1화");
        list.findViewById(IdResources.comment_btn).performClick();
        Activity comments = AppHost.start(shadowOf(AppHost.app()).getNextStartedActivity());
        AppHost.runUntil(() -> comment(comments, "다음 화 기대됩니다") != null, 10000);
        String before = count(comments);

        comments.findViewById(IdResources.btn_face).performClick();
        AppHost.runUntil(() -> firstEmoticon(comments.findViewById(IdResources.comment_keyboard)) != null, 10000);
        firstEmoticon(comments.findViewById(IdResources.comment_keyboard)).performClick();
        assertEquals(View.VISIBLE, comments.findViewById(IdResources.layout_preview_emoticon).getVisibility());

        comments.findViewById(IdResources.btn_send).performClick();
        AppHost.runUntil(() -> !before.equals(count(comments)), 10000);
        assertEquals(View.GONE, comments.findViewById(IdResources.layout_preview_emoticon).getVisibility());
    }

    /** The first emoticon of the keyboard's open page (a grid cell with a click handler), or null. */
    private static View firstEmoticon(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v.getParent() instanceof GridView && v.hasOnClickListeners()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = firstEmoticon(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
