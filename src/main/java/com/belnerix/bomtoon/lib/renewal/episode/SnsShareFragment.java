/*
 * Builds the share sheet's view from the arguments: one link and one message are derived once,
 * then five tap targets are wired (the close area, three services and copy), and each of them ends
 * by calling close(), which removes the fragment. The activity field is the context that every
 * action starts intents through, shows its toast with and reads the clipboard from. It must be set
 * before onCreateView runs, either by setActivity or by the fallback there, because each listener
 * reads it when tapped.
 */
package com.belnerix.bomtoon.lib.renewal.episode;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.R;

/**
 * Share sheet for one comic, laid over the episode list. It shares the comic's page
 * (Globals.episodeList) with its name and author to KakaoTalk, Facebook or Twitter, or copies
 * the link. The arguments carry comic_id, comic_name and comic_author. A tap outside the sheet
 * closes it.
 */
public class SnsShareFragment extends Fragment {

    /**
     * One constant both targets the send intent and builds the store link, so the two always refer
     * to the same app.
     */
    private static final String KAKAO_PACKAGE = "com.kakao.talk";

    private Activity activity;

    /**
     * Takes effect only if called before the view is created; a later call still replaces the
     * context that the next tap uses.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sns_share, container, false);
        // A sheet the system re-creates gets no setActivity call; it takes its host instead.
        if (activity == null) {
            activity = getActivity();
        }

        Bundle args = getArguments();
        // Arguments are required: getArguments() returns null when none were set, and the call
        // below would then throw. comic_id must hold a String (or null), or the cast throws
        // ClassCastException.
        final String link = Globals.getInstance().episodeList((String) args.getSerializable("comic_id"));
        // With name A, author B and link L the message is "A - B\nL"; a missing name or author
        // becomes the text "null" through string concatenation.
        final String message = args.getSerializable("comic_name") + " - " + args.getSerializable("comic_author") + "\n" + link;

        rootView.findViewById(IdResources.close_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        rootView.findViewById(IdResources.kakao_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, message);
                // Setting the package skips the chooser, so startActivity throws
                // ActivityNotFoundException when that app is absent.
                intent.setPackage(KAKAO_PACKAGE);
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // Without KakaoTalk the store page opens instead.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + KAKAO_PACKAGE)));
                }
                // Runs after either branch, so the sheet closes whether the share or the store
                // page opened.
                close();
            }
        });
        rootView.findViewById(IdResources.facebook_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Facebook receives only the link; Uri.encode escapes ':' and '/' so the whole
                // link fits into the single u parameter.
                openUrl("https://www.facebook.com/sharer/sharer.php?u=" + Uri.encode(link));
            }
        });
        rootView.findViewById(IdResources.twitter_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Twitter receives the whole message, with its newline encoded as %0A.
                openUrl("https://twitter.com/intent/tweet?text=" + Uri.encode(message));
            }
        });
        rootView.findViewById(IdResources.url_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // Only the bare link goes to the clipboard, under the label "url", not the name
                // and author.
                clipboard.setPrimaryClip(ClipData.newPlainText("url", link));
                Toast.makeText(activity, "URL이 복사되었습니다.", Toast.LENGTH_SHORT).show();
                close();
            }
        });
        return rootView;
    }

    /**
     * Shared by the Facebook and Twitter buttons: any app that handles VIEW for the URL opens it,
     * then the sheet closes.
     */
    private void openUrl(String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        close();
    }

    private void close() {
        // Removes the fragment from the manager that holds it; commit is asynchronous, so the view
        // stays until the transaction runs.
        getParentFragmentManager().beginTransaction().remove(this).commit();
    }
}
