/*
 * Extends GridView with a drag mode that starts when startDragAtPosition is called. During a drag,
 * each move over another cell calls the adapter's reorder and makes that cell the new drag
 * position, and listeners are told of the start and of each move. Lifting or cancelling ends the
 * drag, either through the drop listener or directly. The dragged cell is faded on each layout.
 */
package cr.videostatus.lyricalvideo.lyricalvideostatusmaker.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

import unnamed.ArrangeAdapter;

/**
 * A grid whose cells are reordered by dragging: once a drag has started, moving the finger over
 * another cell moves the dragged item there in the adapter, and lifting the finger drops it.
 */
public class DynamicGridView extends GridView {

    public interface DragListener {
        void onDragStarted(int position);

        void onPositionChanged(int oldPosition, int newPosition);
    }

    public interface DropListener {
        void onDrop();
    }

    private DragListener dragListener;
    private DropListener dropListener;
    /**
     * INVALID_POSITION means no drag is running, and touches then go to the GridView unchanged.
     */
    private int dragPosition = INVALID_POSITION;

    public DynamicGridView(Context context) {
        super(context);
    }

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnDragListener(DragListener listener) {
        dragListener = listener;
    }

    public void setOnDropListener(DropListener listener) {
        dropListener = listener;
    }

    public void startDragAtPosition(int position) {
        dragPosition = position;
        // The new layout applies the fade to the dragged cell.
        requestLayout();
        if (dragListener != null) {
            dragListener.onDragStarted(position);
        }
    }

    public void endDrag() {
        dragPosition = INVALID_POSITION;
        requestLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragPosition == INVALID_POSITION) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // pointToPosition gives INVALID_POSITION over gaps between cells; those moves
                // change nothing.
                int position = pointToPosition((int) event.getX(), (int) event.getY());
                if (position != INVALID_POSITION && position != dragPosition) {
                    int oldPosition = dragPosition;
                    ((ArrangeAdapter) getAdapter()).reorder(oldPosition, position);
                    // The dragged item now sits at the new position, so later moves are measured
                    // from there.
                    dragPosition = position;
                    if (dragListener != null) {
                        dragListener.onPositionChanged(oldPosition, position);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With a drop listener set, drag mode stays on until endDrag is called.
                if (dropListener != null) {
                    dropListener.onDrop();
                } else {
                    endDrag();
                }
                break;
        }
        // Up and cancel events also reach the GridView after the drop is handled.
        return super.onTouchEvent(event);
    }

    /**
     * The dragged cell is shown faded while it moves.
     */
    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        for (int i = 0; i < getChildCount(); i++) {
            // The child index plus the first visible position gives the adapter position, which is
            // compared with the drag position.
            getChildAt(i).setAlpha(getFirstVisiblePosition() + i == dragPosition ? 0.4f : 1f);
        }
    }
}
