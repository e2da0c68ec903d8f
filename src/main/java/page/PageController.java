package page;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;

import com.blankj.utilcode.util.SizeUtils;
import com.dalvodor.qaynek.App;
import com.dalvodor.qaynek.R;
import com.dalvodor.qaynek.model.bean.BookChapterBean;
import com.dalvodor.qaynek.model.bean.BookRecordBean;
import com.dalvodor.qaynek.model.bean.CollBookBean;
import com.dalvodor.qaynek.model.local.BookRepository;
import com.dalvodor.qaynek.model.local.ReadSettingManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import util.DensityUtil;

/**
 * The reader of one book, drawn by its PageView: it opens a chapter of the catalog, asks its
 * listener for the text it does not have yet (BookRepository keeps the text), pages the text at the
 * font size and turns the pages. The reading position is saved to and restored from the book's
 * record.
 */
public class PageController {
    /** Waiting for the chapter's text. */
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_FINISH = 2;
    public static final int STATUS_ERROR = 3;

    public interface PageEventListener {
        /** These chapters have no text yet: load it, then call openChapter. */
        void requestChapters(List<PageElement> elements);

        /** The title and paragraphs about to be paged; their text may be rewritten. */
        void onElementsReady(List<PageElement> elements);

        void onChapterError(int chapterPos);

        /** The opened chapter is paged and shows this page. */
        void onChapterStart(int pageIndex);

        void onChapterSelected(int currentChapter);
    }

    private final PageView view;
    private final CollBookBean collBook;
    private PageEventListener listener;
    /** The saved position, until the first chapter is paged. */
    private BookRecordBean record;
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint infoPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backPaint = new Paint();
    private final int margin = DensityUtil.dp(16), top = DensityUtil.dp(36), bottom = DensityUtil.dp(28);
    private PageMode pageMode;
    private boolean nightMode;
    private int chapterPos, pagePos, status = STATUS_LOADING;
    private boolean toLastPage, waitingForList;
    private String title = "";
    private List<PageElement> paragraphs = new ArrayList<>();
    private final List<List<String>> pages = new ArrayList<>();

    PageController(PageView view, CollBookBean collBook) {
        this.view = view;
        this.collBook = collBook;
        record = BookRepository.getInstance().getBookRecord(collBook.getId());
        ReadSettingManager settings = ReadSettingManager.getInstance();
        pageMode = settings.getPageMode();
        nightMode = settings.isNightMode();
        textPaint.setTextSize(DensityUtil.toPixels(settings.getTextSize()));
        infoPaint.setTextSize(DensityUtil.toPixels(12));
        if (App.typeface != null) {
            textPaint.setTypeface(App.typeface);
            infoPaint.setTypeface(App.typeface);
        }
        try {
            chapterPos = Math.max(Integer.parseInt(collBook.getLastChapter()), 0);
        } catch (NumberFormatException e) {
            chapterPos = 0;
        }
    }

    public void setEventListener(PageEventListener listener) {
        this.listener = listener;
    }

    public CollBookBean getCollBook() {
        return collBook;
    }

    private List<BookChapterBean> chapters() {
        return collBook.getBookChapters();
    }

    public int getChapterPos() {
        return chapterPos;
    }

    public int getPageStatus() {
        return status;
    }

    PageMode getPageMode() {
        return pageMode;
    }

    /** Opens the chapter at this catalog position at its first page. */
    public void skipToChapter(int index) {
        if (index < 0 || (!chapters().isEmpty() && index >= chapters().size())) return;
        open(index, false);
    }

    private void open(int index, boolean atEnd) {
        chapterPos = index;
        pagePos = 0;
        toLastPage = atEnd;
        if (listener != null) listener.onChapterSelected(index);
        load();
    }

    private void load() {
        pages.clear();
        if (chapters().isEmpty()) {
            // The catalog comes later: refreshChapterList loads the chapter then.
            waitingForList = true;
            status = STATUS_LOADING;
            view.invalidate();
            return;
        }
        chapterPos = Math.min(chapterPos, chapters().size() - 1);
        BookChapterBean chapter = chapters().get(chapterPos);
        if (!TextUtils.isEmpty(BookRepository.getInstance().getChapterContent(chapter.getLink()))) {
            openChapter();
            return;
        }
        status = STATUS_LOADING;
        view.invalidate();
        if (listener != null) {
            listener.requestChapters(Collections.singletonList(new PageElement(chapter.getTitle(), chapter.getLink())));
        }
    }

    /** Shows the current chapter with the text BookRepository has for it (none shows the title only). */
    public void openChapter() {
        if (chapters().isEmpty()) return;
        BookChapterBean chapter = chapters().get(chapterPos);
        List<PageElement> elements = new ArrayList<>();
        elements.add(new PageElement(chapter.getTitle(), chapter.getLink()));
        for (String paragraph : BookRepository.getInstance().getChapterContent(chapter.getLink()).split("\n")) {
            if (!paragraph.trim().isEmpty()) elements.add(new PageElement(paragraph.trim(), null));
        }
        if (listener != null) listener.onElementsReady(elements);
        title = elements.get(0).getText() == null ? "" : elements.get(0).getText();
        paragraphs = elements.subList(1, elements.size());
        status = STATUS_FINISH;
        pages.clear();
        layoutPages();
    }

    public void chapterError() {
        status = STATUS_ERROR;
        view.invalidate();
        if (listener != null) listener.onChapterError(chapterPos);
    }

    /** The catalog in getCollBook() changed; a chapter chosen before it came is loaded now. */
    public void refreshChapterList() {
        if (waitingForList && !chapters().isEmpty()) {
            waitingForList = false;
            load();
        } else {
            view.invalidate();
        }
    }

    /** Pages the chapter's text for the view's size, keeping the share of the chapter read. */
    void layoutPages() {
        int width = view.getWidth() - 2 * margin, height = view.getHeight() - top - bottom;
        if (status != STATUS_FINISH || width <= 0 || height <= 0) return;
        boolean fresh = pages.isEmpty();
        float read = fresh ? 0 : (float) pagePos / pages.size();
        pages.clear();
        int perPage = Math.max(1, (int) (height / lineHeight()));
        List<String> page = new ArrayList<>();
        for (PageElement paragraph : paragraphs) {
            String text = paragraph.getText() == null ? "" : paragraph.getText();
            if (!page.isEmpty()) page = addLine(page, "", perPage);
            for (int start = 0; start < text.length(); ) {
                int end = start + Math.max(1, textPaint.breakText(text, start, text.length(), true, width, null));
                // Words are not cut: the line ends after its last space.
                int space = text.lastIndexOf(' ', end - 1);
                if (end < text.length() && text.charAt(end) != ' ' && space > start) end = space + 1;
                page = addLine(page, text.substring(start, end).trim(), perPage);
                start = end;
            }
        }
        if (!page.isEmpty() || pages.isEmpty()) pages.add(page);
        if (fresh) {
            if (record != null && record.getChapter() == chapterPos) pagePos = record.getPagePos();
            else if (toLastPage) pagePos = pages.size() - 1;
            record = null;
        } else {
            pagePos = (int) (read * pages.size());
        }
        pagePos = Math.max(0, Math.min(pagePos, pages.size() - 1));
        view.invalidate();
        if (fresh && listener != null) listener.onChapterStart(pagePos);
    }

    private List<String> addLine(List<String> page, String line, int perPage) {
        if (page.size() == perPage) {
            pages.add(page);
            page = new ArrayList<>();
        }
        // A paragraph gap is not kept at the top of a page.
        if (!line.isEmpty() || !page.isEmpty()) page.add(line);
        return page;
    }

    private float lineHeight() {
        return textPaint.getTextSize() * 1.5f;
    }

    public boolean skipToNextPage() {
        if (status == STATUS_FINISH && pagePos < pages.size() - 1) {
            pagePos++;
            view.invalidate();
            return true;
        }
        if (chapterPos + 1 < chapters().size()) {
            open(chapterPos + 1, false);
            return true;
        }
        return false;
    }

    public boolean skipToPrePage() {
        if (status == STATUS_FINISH && pagePos > 0) {
            pagePos--;
            view.invalidate();
            return true;
        }
        if (chapterPos > 0 && !chapters().isEmpty()) {
            open(chapterPos - 1, true);
            return true;
        }
        return false;
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        ReadSettingManager.getInstance().setNightMode(nightMode);
        view.invalidate();
    }

    /** The size in pixels; the setting keeps it in sp. */
    public void setTextSize(int textSize) {
        textPaint.setTextSize(textSize);
        ReadSettingManager.getInstance().setTextSize(SizeUtils.px2sp(textSize));
        layoutPages();
    }

    public void setPageMode(PageMode pageMode) {
        this.pageMode = pageMode;
        ReadSettingManager.getInstance().setPageMode(pageMode);
        view.invalidate();
    }

    /** Keeps the chapter and page as the book's reading record. */
    public void saveRecord() {
        BookRecordBean bookRecord = new BookRecordBean();
        bookRecord.setBookId(collBook.getId());
        bookRecord.setChapter(chapterPos);
        // A saved page not restored yet (the chapter is not paged) is kept.
        bookRecord.setPagePos(record != null && record.getChapter() == chapterPos ? record.getPagePos() : pagePos);
        BookRepository.getInstance().saveBookRecord(bookRecord);
    }

    public void closeBook() {
        listener = null;
        pages.clear();
    }

    /** The current page, or during a drag of offset pixels the turning page over its neighbour. */
    void draw(Canvas canvas, float offset) {
        int w = view.getWidth(), h = view.getHeight();
        if (offset == 0) {
            drawPage(canvas, pagePos);
        } else if (pageMode == PageMode.SCROLL) {
            canvas.save();
            canvas.translate(0, offset);
            drawPage(canvas, pagePos);
            canvas.translate(0, offset < 0 ? h : -h);
            drawPage(canvas, offset < 0 ? pagePos + 1 : pagePos - 1);
            canvas.restore();
        } else {
            boolean next = offset < 0;
            drawPage(canvas, next ? pagePos + 1 : pagePos);
            canvas.save();
            canvas.translate(next ? offset : offset - w, 0);
            drawPage(canvas, next ? pagePos : pagePos - 1);
            // The edge of the turning page: a shadow line, or the back of the curling page.
            float edge = pageMode == PageMode.SIMULATION ? Math.min(Math.abs(offset), w - Math.abs(offset)) / 3 : 2;
            backPaint.setColor(nightMode ? 0xFF3A3A3A : 0xFFD8D0BA);
            canvas.drawRect(w - edge, 0, w, h, backPaint);
            canvas.restore();
        }
    }

    private void drawPage(Canvas canvas, int index) {
        int w = view.getWidth(), h = view.getHeight();
        backPaint.setColor(nightMode ? 0xFF1B1B1B : 0xFFF5EFDC);
        canvas.drawRect(0, 0, w, h, backPaint);
        textPaint.setColor(nightMode ? 0xFF8A8A8A : 0xFF333333);
        infoPaint.setColor(nightMode ? 0xFF666666 : Color.GRAY);
        drawLine(canvas, infoPaint, title, top * 0.6f);
        if (status != STATUS_FINISH) {
            String tip = view.getContext().getString(status == STATUS_ERROR ? R.string.page_error : R.string.page_loading);
            canvas.drawText(tip, (w - textPaint.measureText(tip)) / 2, h / 2f, textPaint);
            return;
        }
        if (index < 0 || index >= pages.size()) return;
        List<String> lines = pages.get(index);
        for (int i = 0; i < lines.size(); i++) {
            drawLine(canvas, textPaint, lines.get(i), top + (i + 1) * lineHeight() - lineHeight() / 3);
        }
        String number = (index + 1) + "/" + pages.size();
        canvas.drawText(number, (w - infoPaint.measureText(number)) / 2, h - bottom / 3f, infoPaint);
    }

    /** Right-to-left text (Uyghur) starts at the right margin. */
    private void drawLine(Canvas canvas, TextPaint paint, String line, float y) {
        boolean rtl = TextDirectionHeuristics.FIRSTSTRONG_LTR.isRtl(line, 0, line.length());
        canvas.drawText(line, rtl ? view.getWidth() - margin - paint.measureText(line) : margin, y, paint);
    }
}
