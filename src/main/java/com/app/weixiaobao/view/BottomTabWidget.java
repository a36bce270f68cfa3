/*
 * Horizontal bottom bar that builds one equally weighted icon tab per label from the TabWidget
 * tabLabels attribute, and forwards clicks to an OnTabSelectedListener by position. Each icon is
 * kept in a list with its position as tag, so setTabsDisplay can give the matching tab its pressed
 * image and the others their normal ones. A click does not change the icons by itself; the display
 * changes only through setTabsDisplay, which the constructor calls for tab 0. Teacher users get a
 * different icon for the second tab.
 */
package com.app.weixiaobao.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.weixiaobao.R;
import com.app.weixiaobao.exception.CustomException;
import com.app.weixiaobao.store.AppSetting;

import java.util.ArrayList;
import java.util.List;

public class BottomTabWidget extends LinearLayout {
    private static final String TAG = BottomTabWidget.class.getName();

    public interface OnTabSelectedListener {
        public void onTabSelected(int index);
    }

    /**
     * Indexed by tab position, so at most three labels can be used; entry 1 is replaced for
     * teachers.
     */
    private int[] mDrawableIds = {
           R.drawable.toolbar_btn_sel, R.drawable.toolbar_mes_selector, R.drawable.toolbar_btn_per};

    
    /**
     * Pressed icons by position; setTabsDisplay reads the entry at the selected index.
     */
    private final int[] mDrawablePressIds = {
            R.drawable.toolbar_btn_sel_press, R.drawable.toolbar_mes_selector, R.drawable.toolbar_btn_per_press};
    
    /** tabs的名称数组 **/
    private CharSequence[] mLabels;

    private OnTabSelectedListener mTabListener;

    /**
     * Both lists are filled in tab order, so element i belongs to tab i.
     */
    private List<View> mViewList = new ArrayList<View>();

    private List<ImageView> mCheckedList = new ArrayList<ImageView>();

    private List<ImageView> mIndicateImgs = new ArrayList<ImageView>();

    public BottomTabWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TabWidget, defStyle, 0);

        /** 取出菜单名称数组 **/
        mLabels = typedArray.getTextArray(R.styleable.TabWidget_tabLabels);

        // Runs before init, so the teacher icon is already in place when the tabs are inflated.
        if (AppSetting.currentUserIsTeacher()) {
            mDrawableIds[1] = R.drawable.toolbar_mes_selector2;
            mDrawablePressIds[1] = R.drawable.toolbar_mes_selector2;
        }

        // Without labels no tabs are built: the exception is thrown and caught only to print a
        // stack trace and log, leaving an empty layout.
        if (mLabels == null || mLabels.length <= 0) {
            try {
                throw new CustomException("未添加底部菜单的文字数组...");
            } catch (CustomException e) {
                e.printStackTrace();
            } finally {
                Log.i(TAG, BottomTabWidget.class.getSimpleName() + " 出错");
            }
            typedArray.recycle();
        } else {
            // The labels were already copied out, so the array can be recycled before init.
            typedArray.recycle();
            init(context);
        }
    }

    public BottomTabWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    // No attributes means no labels, so this builds the same empty bar as a layout without them.
    public BottomTabWidget(Context context) {
        this(context, null);
    }

    private void init(Context context) {

        // 该LinearLayout横向显示
        setOrientation(LinearLayout.HORIZONTAL);

        // 设置背景颜色
        setBackgroundColor(getResources().getColor(R.color.white));

        LayoutInflater inflater = LayoutInflater.from(context);

        int size = mLabels.length;

        // 宽度 = 控件宽度 / tab数量
        int view_width = getWidth() / size;

        // getWidth() is still 0 while the constructor runs, so this width is 0 and weight 1 splits
        // the bar equally among the tabs.
        LayoutParams params = new LayoutParams(view_width, LayoutParams.MATCH_PARENT);
        params.weight = 1;
        params.gravity = Gravity.CENTER;

        final int defCheckedPosition = 0;

        for (int index = 0; index < size; ++index) {
            // Each tab_item layout must contain an item_img ImageView; its tag stores the position
            // that setTabsDisplay matches.
            View view = inflater.inflate(R.layout.tab_item, null);
            ImageView itemImg = (ImageView) view.findViewById(R.id.item_img);
            itemImg.setImageResource(mDrawableIds[index]);
            itemImg.setTag(index);
            addView(view, params);

            mViewList.add(view);
            mCheckedList.add(itemImg);

            // Copied into a final local so each listener reports its own tab index.
            final int position = index;
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Clicks are ignored until a listener is set.
                    if (mTabListener != null) {
                        mTabListener.onTabSelected(position);
                    }
                }
            });
        }

        // ////////////////默认选中的tabs/////////////////////////////////////////
        setTabsDisplay(defCheckedPosition);
    }

    /**
     * An index past the end of the indicator list is ignored.
     */
    public void setIndicateDisplay(int index, boolean visibility) {
        int size = mIndicateImgs.size();
        if (size > index) {
            ImageView indicateImg = mIndicateImgs.get(index);
            indicateImg.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 根据check的位置，来控制tabs的是否显示选中状态<br>
     */
    public void setTabsDisplay(int index) {

        int size = mCheckedList.size();

        boolean isCheck = false;

        for (int i = 0; i < size; i++) {
            ImageView checkedImg = mCheckedList.get(i);

            // The tags set in init are Integers, so this unboxing cast holds for every icon.
            int tag = (Integer) checkedImg.getTag();

            if (tag == index) {
                isCheck = true;
            } else {
                isCheck = false;
            }

            // 设置选中或未选中的图标
            checkedImg.setVisibility(VISIBLE);
            // Example: index 1 gives icon 1 the pressed image and icons 0 and 2 their normal
            // images; an index that matches no tag leaves every icon normal.
            checkedImg.setImageResource(isCheck ? mDrawablePressIds[index] : mDrawableIds[i]);
            ((View) checkedImg.getParent()).setBackgroundResource(R.color.white);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Only an EXACTLY spec counts; AT_MOST or UNSPECIFIED become 0, so width falls back to
        // what super measured and height to the background alone, never the children.
        final int width = widthSpecMode == MeasureSpec.EXACTLY ? widthSize : 0;
        final int height = heightSpecMode == MeasureSpec.EXACTLY ? heightSize : 0;

        // Width is never below an exact spec width. Height is the larger of the background's
        // intrinsic height (0 without a background) and an exact spec height.
        final int measureWidth = Math.max(getMeasuredWidth(), width);
        final int measureHeight = Math.max(getBackground() == null ? 0 : getBackground().getIntrinsicHeight(), height);

        setMeasuredDimension(measureWidth, measureHeight);
    }

    /**
     * Replaces any previous listener; passing null stops click reports.
     */
    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.mTabListener = listener;
    }
}
