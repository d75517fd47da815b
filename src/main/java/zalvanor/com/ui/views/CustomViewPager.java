/*
 * A ViewPager whose swiping can be switched off at run time through one flag, starting enabled.
 */
package zalvanor.com.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {

    private boolean pagingEnabled = true;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * While paging is disabled the pager ignores touches, so the pages cannot be swiped.
     */
    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The short-circuit keeps the event from ViewPager entirely while disabled.
        return pagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false lets children still get every touch.
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }
}
