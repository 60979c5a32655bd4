/*
 * Splits a block of text into page-sized chunks for the novel viewer. The constructor lays the
 * whole text out once with an Android StaticLayout at the given width, paint and spacing, then
 * walks its lines and cuts a chunk whenever a line's bottom passes the current page limit. Each
 * chunk becomes a text-type NoveViewerVO in pages, and the list is complete before the constructor
 * returns.
 */
package com.belnerix.bomtoon.lib.renewal.viewer.paging;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.belnerix.bomtoon.lib.renewal.viewer.data.NoveViewerVO;

import java.util.ArrayList;

public class TextPaginator {

    private final int lineWidth;
    /**
     * Acts as the page height: it is the first page's bottom limit and the amount added to each
     * new page's first line top.
     */
    private final int topOffset;
    private final float spacingMultiplier;
    private final float spacingAdd;
    private final boolean includePad;

    private final CharSequence text;
    private final TextPaint paint;

    /**
     * Filled once by paginate during construction; getPages returns this same list.
     */
    private final ArrayList<NoveViewerVO> pages;

    public TextPaginator(CharSequence text, int lineWidth, int topOffset, TextPaint paint, float spacingMultiplier, float spacingAdd, boolean includePad ) {
        this.text = text;
        this.lineWidth = lineWidth;
        this.topOffset = topOffset;
        this.paint = paint;
        this.spacingMultiplier = spacingMultiplier;
        this.spacingAdd = spacingAdd;
        this.includePad = includePad;
        this.pages = new ArrayList<NoveViewerVO>();

        paginate();
    }

    public ArrayList<NoveViewerVO> getPages() {
        return pages;
    }

    private void addPage(final CharSequence chunk) {
        NoveViewerVO vo = new NoveViewerVO();
        vo.setTextType(true);
        vo.setText(chunk);
        pages.add(vo);
    }

    private void paginate() {

        StaticLayout staticLayout = new StaticLayout(text, paint, lineWidth, Layout.Alignment.ALIGN_NORMAL, spacingMultiplier, spacingAdd, includePad);
        int lineCount = staticLayout.getLineCount();

        // The layout's own text, so line offsets from the layout index straight into it.
        CharSequence chunk = staticLayout.getText();
        int chunkStartOffset = 0;
        int chunkEndOffset = 0;

        // lastLineBottom is the layout y where the current page ends; chunkDrawBottom stays at
        // topOffset, so each new page ends topOffset pixels below the top of its first line.
        int lastLineBottom = topOffset;
        int chunkDrawBottom = topOffset;

        for (int i = 0; i < lineCount; i++) {
            int currLineTop = staticLayout.getLineTop(i);
            int currLineBottom = staticLayout.getLineBottom(i);

            if ((lastLineBottom) < (currLineBottom)) { // PageBottom < CurrLineBottom
                chunkEndOffset = staticLayout.getLineStart(i);
                CharSequence page = chunk.subSequence(chunkStartOffset, chunkEndOffset);
                addPage(page);

                chunkStartOffset = staticLayout.getLineStart((i));
                lastLineBottom = chunkDrawBottom + currLineTop;
            }

            // The final line closes whatever chunk is open, ending at getLineEnd so its text is
            // included; if a cut happened on this same line just before, that line forms its own
            // page.
            if (i == (lineCount - 1)) { // 마직막 라인은 그냥 추가
                chunkEndOffset = staticLayout.getLineEnd((i));
                CharSequence page = chunk.subSequence(chunkStartOffset, chunkEndOffset);
                addPage(page);

                break;
            }
        }
    }
}
