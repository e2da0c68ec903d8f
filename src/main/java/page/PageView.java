/*
 * Turns touches into page turns on its PageController and keeps the drag offset that onDraw passes
 * to the controller's draw. Nothing is handled or drawn until bindBook creates the controller, and
 * touches also need setTouchListener. A gesture runs down, moves, then up or cancel: down records
 * the start and asks the listener whether the page may turn, moves update the offset, and the end
 * turns a page or reports cancel before reset clears the offset.
 */
package page;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.dalvodor.qaynek.model.bean.CollBookBean;

/**
 * The reading surface. A tap on the left or right third turns back or on, a tap in the middle is a
 * centre click; a swipe (up and down in SCROLL mode, sideways otherwise) drags the page and turns it
 * when let go.
 */
public class PageView extends View {

    public interface PageTouchListener {
        /** False when the touch was used up (the menu was hidden): it turns no page. */
        boolean canTurnPage();

        void onTouchDown();

        void onTouchUp();

        /** The touch ended without turning a page. */
        void cancel();

        void onCenterClick();
    }

    private PageController controller;
    private PageTouchListener touchListener;
    /**
     * Distance along the swipe axis a finger must move before the touch counts as a drag; below
     * it, the lift is handled as a tap.
     */
    private final int touchSlop;
    /**
     * offset is signed: a negative value drags toward the next page (left, or up in SCROLL mode),
     * and zero draws the current page alone.
     */
    private float downX, downY, offset;
    /**
     * consumed makes the rest of the gesture ignored when canTurnPage said no at its down.
     */
    private boolean dragging, consumed;

    public PageView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public PageController bindBook(CollBookBean collBook) {
        controller = new PageController(this, collBook);
        return controller;
    }

    public void setTouchListener(PageTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (controller != null) controller.layoutPages();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (controller != null) controller.draw(canvas, offset);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false at the down leaves the rest of the gesture to other views.
        if (controller == null || touchListener == null) return false;
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                dragging = false;
                touchListener.onTouchDown();
                consumed = !touchListener.canTurnPage();
                break;
            case MotionEvent.ACTION_MOVE:
                if (consumed) break;
                float distance = controller.getPageMode() == PageMode.SCROLL ? y - downY : x - downX;
                // Once past the slop the drag stays on, even if the finger comes back near its
                // start.
                if (Math.abs(distance) > touchSlop) dragging = true;
                if (dragging) {
                    offset = distance;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (consumed) break;
                touchListener.onTouchUp();
                // Stays true for a centre click, so that case never reports cancel.
                boolean turned = true;
                if (dragging) {
                    turned = offset < 0 ? controller.skipToNextPage() : controller.skipToPrePage();
                } else if (x < getWidth() / 3f) {
                    turned = controller.skipToPrePage();
                } else if (x > getWidth() * 2 / 3f) {
                    turned = controller.skipToNextPage();
                } else {
                    touchListener.onCenterClick();
                }
                // A skip returns false at the first page of the first chapter or the last page of
                // the last one.
                if (!turned) touchListener.cancel();
                reset();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (!consumed) touchListener.cancel();
                reset();
                break;
        }
        return true;
    }

    private void reset() {
        dragging = false;
        offset = 0;
        invalidate();
    }
}
