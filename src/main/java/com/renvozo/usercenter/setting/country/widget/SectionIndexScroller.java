/*
 * Draws a vertical section index bar at the right edge of a list, handles touches on it, and shows
 * a centred bubble with the touched section. Sections come from the list's adapter when it
 * implements SectionIndexer; they are read at construction and again through refreshSections. The
 * owning view must call layout with its size before draw or onTouchEvent, because both use the
 * indexBounds built there. A touch on the bar maps its y position to a section with indexAt and
 * scrolls the list there. Meanwhile a Handler steps a fade state machine through hidden, fading
 * in, visible and fading out, updating progress and invalidating the list.
 */
package com.renvozo.usercenter.setting.country.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SectionIndexer;

public class SectionIndexScroller
{
    /**
     * Delay between fade steps, in ms.
     */
    private static final long DEFAULT_FADE_DELAY = 10;
    /**
     * How long, in ms, fade-out waits after it starts before progress begins to drop.
     */
    private static final long DEFAULT_TIMEOUT = 3000; // in ms

    private static final int STATE_HIDDEN = 0;
    private static final int STATE_FADE_IN = 1;
    private static final int STATE_VISIBLE = 2;
    private static final int STATE_FADE_OUT = 3;
    private float barPadding;

    private float barWidth;


    private float density;
    /**
     * 手机固有的分辨率 px 和 dip密度，想专业的，请查看sp/dp
     */
    private float scaledDensity;


    /**
     * 索引字体的背景
     */
    private Paint indexBackgroundPaint;

    /**
     * 索引英文字符的
     */
    private Paint indexTextPaint;

    private Paint bubbleBackgroundPaint;

    private Paint bubbleTextPaint;


    /**
     * One of the four STATE_ constants; setState ignores any other value.
     */
    private int state = STATE_HIDDEN;
    /**
     * -1 means no section is being touched, which also keeps the bubble from being drawn.
     */
    private int selectedIndex = -1;
    /**
     * Fade amount from 0 to 1. It is reset to 0 when fade-in starts and to 1 when fade-out starts,
     * then stepped by fadeHandler.
     */
    private float progress;
    private boolean touchActive = false;
    /**
     * 这里的list 就需要是ExpandableListView，如果不是的话，就找个地方做个接口转换或者2个分开实现
     */
    private ListView listView = null;
    private SectionIndexer sectionIndexer = null;
    private String[] sections = null;
    /**
     * 用来表示索引的View大小，前2个属性标识是这个View的大小高度
     */
    private RectF indexBounds;

    private RectF bubbleRect = new RectF();

    /**
     * Chooses whether a touch selects a group with setSelectedGroup or a flat position taken from
     * the SectionIndexer.
     */
    private boolean isExpandableList = false;

    private boolean showBubble = true; //show the bubble in the middle of the screen

    /**
     * Set by layout from its first two arguments and used to centre the bubble.
     */
    private int viewHeight;
    private int viewWidth;

    private float bubblePadding;

    private Handler fadeHandler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // Each message advances one step. Fade-in adds 20% of the remaining gap every 10 ms,
            // giving 0.2, 0.36, 0.488 and so on; it passes 0.9 on the 11th step and snaps to 1.
            // Fade-out removes 20% per step and snaps to 0 once below 0.1, also after 11 steps.
            switch (state)
            {
                case STATE_FADE_IN:
                    progress += (1 - progress) * 0.2;
                    if (progress > 0.9)
                    {
                        progress = 1;
                        setState(STATE_VISIBLE);
                    }
                    break;

                // setState(STATE_VISIBLE) clears pending messages, but the fade-in branch then
                // continues to scheduleFade. One more message therefore arrives here 10 ms later
                // and starts fade-out, whose first step waits 3000 ms.
                case STATE_VISIBLE:
                    setState(STATE_FADE_OUT);
                    return;

                case STATE_FADE_OUT:
                    progress -= progress * 0.2;
                    if (progress < 0.1)
                    {
                        progress = 0;
                        setState(STATE_HIDDEN);
                    }
                    break;

                // Hidden: the chain stops here without invalidating or rescheduling.
                default:
                    return;
            }
            listView.invalidate();
            scheduleFade(DEFAULT_FADE_DELAY);
        }
    };

    public SectionIndexScroller(Context context, ListView list, boolean isExpandableList)
    {
        density = context.getResources().getDisplayMetrics().density;
        scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        this.listView = list;
        // The cast requires an ExpandableListView when isExpandableList is true. Sections are read
        // now, so an adapter set later is only picked up by refreshSections in expandable mode, or
        // by a setListAdapter call.
        if (isExpandableList)
        {
            setExpandableListAdapter(((ExpandableListView) this.listView).getExpandableListAdapter());
        } else
        {
            setListAdapter(this.listView.getAdapter());
        }

        // Sizes are in dp scaled by density: a 20 dp bar, no bar padding and 5 dp of bubble
        // padding.
        barWidth = 20 * density;
        barPadding = 0 * density;
        bubblePadding = 5 * density;

        this.isExpandableList = isExpandableList;
    }

    /**
     * 计算落在第几个分组上面：是个分组的平均分
     */
    private int indexAt(float y)
    {
        // With no sections this returns 0.
        if (sections == null || sections.length == 0)
        {
            return 0;
        }

        if (y < indexBounds.top + barPadding)
        {
            return 0;
        } else if (y >= indexBounds.top + indexBounds.height() - barPadding)
        {
            return sections.length - 1;
        } else
        {
            // The bar height is split evenly across sections. For example, top 100, height 340,
            // padding 0 and 20 sections give 17 px each, so y = 185 maps to (185 - 100) / 17 = 5.
            // Points above or below the bar clamp to the first or last section.
            return (int) ((y - indexBounds.top - barPadding) / ((indexBounds.height() - 2 * barPadding) / sections.length));
        }
    }

    private void setState(int state)
    {
        // Out-of-range values are ignored, and the current state is kept.
        if (state < STATE_HIDDEN || state > STATE_FADE_OUT)
        {
            return;
        }

        this.state = state;

        long delay;
        switch (this.state)
        {
            // Hidden and visible are resting states, so any pending step is cancelled.
            case STATE_HIDDEN:
            case STATE_VISIBLE:
                fadeHandler.removeMessages(0);
                return;
            case STATE_FADE_IN:
                progress = 0.0f;
                delay = 0;
                break;
            case STATE_FADE_OUT:
                progress = 1.0f;
                delay = DEFAULT_TIMEOUT;
                break;

            default:
                return;
        }
        scheduleFade(delay);
    }

    /**
     * 延时时间
     *
     * @param delay
     */
    private void scheduleFade(long delay)
    {
        // Only one step message is pending at a time; each new schedule replaces the last one.
        fadeHandler.removeMessages(0);
        fadeHandler.sendEmptyMessageAtTime(0, SystemClock.uptimeMillis() + delay);
    }


    /**
     * 判断点击处是否在索引范围内
     */
    private boolean isInsideIndex(float x, float y)
    {
        // There is no right-edge check: any x from the bar's left edge onward counts. y must lie
        // within the bar's height.
        if (x >= indexBounds.left &&
                y >= indexBounds.top &&
                y <= indexBounds.top + indexBounds.height())
        {
            return true;
        } else
        {
            return false;
        }
    }


    public void show()
    {
        // Starts fade-in only from hidden. During fade-out it restarts fade-out, resetting
        // progress to 1 and the 3000 ms wait. Visible and fading-in states are left unchanged.
        if (state == STATE_HIDDEN)
        {
            setState(STATE_FADE_IN);
        } else if (state == STATE_FADE_OUT)
        {
            setState(STATE_FADE_OUT);
        }
    }

    /**
     * 用来计算滚动条的位置参数
     */
    public void layout(int l, int t, int r, int b)
    {
        // The first argument is taken as the view width and the second as its height; r and b are
        // not read.
        viewWidth = l;
        viewHeight = t;

        if (sections != null && sections.length > 0)
        {
            // The bar height is DeviceUtils.dpToPx(17.0F) per section plus padding, centred
            // vertically. If it does not fit, top is not positive and the bar spans the full
            // height instead. For example, 20 sections with dpToPx returning 51 give 1020, which
            // exceeds a 1000 px view.
            float indexbldHeight = com.renvozo.library.util.device.DeviceUtils.dpToPx(17.0F) * sections.length + barPadding * 2;
            float top = (t - indexbldHeight) / 2.0f;
            if (top > 0)
            {
                indexBounds = new RectF(l - barWidth, top, l, top + indexbldHeight);
            } else
            {
                indexBounds = new RectF(l - barPadding - barWidth, barPadding, l - barPadding, t - barPadding);
            }
        } else
        {
            indexBounds = new RectF(l - barPadding - barWidth, barPadding, l - barPadding, t - barPadding);
        }
    }

    public void draw(Canvas canvas)
    {
        // draw something to touch
        if (indexBackgroundPaint == null)
        {
            indexBackgroundPaint = new Paint();
            indexBackgroundPaint.setColor(Color.WHITE);

            indexBackgroundPaint.setAntiAlias(true);
            indexBackgroundPaint.setFakeBoldText(true);

        }
        // The bar background is drawn even when the letters are skipped below.
        canvas.drawRect(indexBounds, indexBackgroundPaint);

        // draw letter focused

        if (showBubble && sections != null && sections.length > 0 && selectedIndex >= 0)
        {
            // calculate text, paint and bubble size
            if (bubbleBackgroundPaint == null)
            {
                bubbleBackgroundPaint = new Paint();
                bubbleBackgroundPaint.setColor(Color.BLACK);
                bubbleBackgroundPaint.setAntiAlias(true);
                // Alpha 0 makes the bubble's rounded background invisible, so only its text shows.
                bubbleBackgroundPaint.setAlpha(0);
            }
            if (bubbleTextPaint == null)
            {
                bubbleTextPaint = new Paint();
                bubbleTextPaint.setColor(Color.parseColor("#9782ff"));
                bubbleTextPaint.setAntiAlias(true);
                bubbleTextPaint.setTextSize(50 * scaledDensity);
            }

            float bubbleTextWidth = bubbleTextPaint.measureText(sections[selectedIndex]);
            // The bubble is a square whose side is the text height plus padding on both sides,
            // centred in the view. The text is centred horizontally inside it.
            float bubbleWidth = bubblePadding * 2 + bubbleTextPaint.descent() - bubbleTextPaint.ascent();

            bubbleRect.set((viewWidth - bubbleWidth) / 2.0f, (viewHeight - bubbleWidth) / 2.0f, (viewWidth - bubbleWidth) / 2.0f + bubbleWidth, (viewHeight - bubbleWidth) / 2.0f + bubbleWidth);

            canvas.drawRoundRect(bubbleRect, 5 * density, 5 * density, bubbleBackgroundPaint);
            canvas.drawText(sections[selectedIndex], bubbleRect.left + (bubbleWidth - bubbleTextWidth) / 2.0f - 1, bubbleRect.top + bubblePadding - bubbleTextPaint.ascent() + 1, bubbleTextPaint);

        }

        // When sections holds at most one entry, no letters are drawn; onTouchEvent ignores
        // touches in the same case.
        if ((sections != null && sections.length <= 1))
        {
            return;
        }

        // draw indexes

        if (indexTextPaint == null)
        {
            indexTextPaint = new Paint();
            indexTextPaint.setColor(Color.parseColor("#9782ff"));
            indexTextPaint.setAlpha(255);
            indexTextPaint.setAntiAlias(true);
            indexTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
            indexTextPaint.setTextSize(11 * scaledDensity);
        }

        if (sections != null && sections.length > 0)
        {
            // Each letter gets an equal slice of the bar and is centred vertically in it.
            // Horizontal centring uses the text size as the cell width.
            float sectionHeight = (indexBounds.height() - 2 * barPadding) / sections.length;
            float paddingTop = (sectionHeight - (indexTextPaint.descent() - indexTextPaint.ascent())) / 2.0f;
            for (int i = 0; i < sections.length; i++)
            {
                float paddingLeft = (indexTextPaint.getTextSize() - indexTextPaint.measureText(sections[i])) / 2.0f;

                canvas.drawText(sections[i],
                        indexBounds.left + paddingLeft, indexBounds.top + barPadding + i * sectionHeight + paddingTop - indexTextPaint.ascent(),
                        indexTextPaint);
            }
        }

    }

    /**
     * 设置数据来源
     */
    public void setListAdapter(Adapter adapter)
    {
        // An adapter that is not a SectionIndexer leaves the previous sections unchanged. The cast
        // assumes getSections returns a String array.
        if (adapter instanceof SectionIndexer)
        {
            this.sectionIndexer = (SectionIndexer) adapter;
            this.sections = (String[]) sectionIndexer.getSections();
        }
    }

    public void setExpandableListAdapter(ExpandableListAdapter adapter)
    {
        if (adapter instanceof SectionIndexer)
        {
            this.sectionIndexer = (SectionIndexer) adapter;
            this.sections = (String[]) sectionIndexer.getSections();
        }
    }

    public boolean onTouchEvent(MotionEvent event)
    {
        // With at most one section, touches are ignored and not consumed.
        if ((sections != null && sections.length <= 1))
        {
            return false;
        }
        boolean result = false;
        // Every touch first makes the bar visible and cancels pending fade steps, so the hidden
        // check on ACTION_DOWN then passes.
        setState(STATE_VISIBLE);
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // The down event must land on the bar to start tracking; later moves update the
                // selection only while touchActive is set.
                if (state != STATE_HIDDEN && isInsideIndex(event.getX(), event.getY()))
                {
                    setState(STATE_VISIBLE);
                    touchActive = true;
                    selectedIndex = indexAt(event.getY());

                    if (sectionIndexer != null && listView != null)
                    {
                        if (isExpandableList)
                        {
                            ((ExpandableListView) listView).setSelectedGroup(selectedIndex);
                        } else
                        {
                            listView.setSelection(sectionIndexer.getPositionForSection(selectedIndex));
                        }
                        // The event is consumed only when there is an indexer and a list to
                        // scroll.
                        result = true;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchActive)
                {
                    // Moves outside the bar keep the last selection without ending the drag.
                    if (isInsideIndex(event.getX(), event.getY()))
                    {
                        selectedIndex = indexAt(event.getY());

                        if (sectionIndexer != null && listView != null)
                        {
                            if (isExpandableList)
                            {
                                ((ExpandableListView) listView).setSelectedGroup(selectedIndex);
                            } else
                            {
                                listView.setSelection(sectionIndexer.getPositionForSection(selectedIndex));
                            }
                            result = true;
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing clears the selection, which removes the bubble on the next draw.
                // Leaving the visible state then starts the 3000 ms wait before fading out.
                if (touchActive)
                {
                    touchActive = false;
                    selectedIndex = -1;
                }
                if (state == STATE_VISIBLE)
                {
                    setState(STATE_FADE_OUT);
                }
                break;
        }
        return result;
    }

    public void hide()
    {
        if (state == STATE_VISIBLE)
        {
            setState(STATE_FADE_OUT);
        }
    }

    /**
     * Call this after the adapter's groups change, since sections is a snapshot from getSections.
     * It re-reads only in expandable mode, from the list's current adapter.
     */
    public void refreshSections()
    {
        if (isExpandableList)
        {
            ExpandableListAdapter adapter = ((ExpandableListView) listView).getExpandableListAdapter();
            if (adapter instanceof SectionIndexer)
            {
                this.sectionIndexer = (SectionIndexer) adapter;
                this.sections = (String[]) sectionIndexer.getSections();
            }
        }
    }
}
