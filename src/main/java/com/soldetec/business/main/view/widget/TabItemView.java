/*
 * Draws one bottom-bar tab as an icon, a label and an indicator, and swaps icon and text style
 * when its checked state changes. Icons come from resource ids or URLs given by setIcons and
 * setIconUrls. Every setter that affects the look ends in refresh, which picks the source for the
 * current state. A click passes the tab's tag to the registered OnTabClickListener.
 */
package com.soldetec.business.main.view.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bubu.qingsong.R;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.soldetec.business.WebpDrawableCallback;
import com.soldetec.business.image.GlideImageLoader;
import com.soldetec.business.image.ImageLoaderKt;
import com.soldetec.business.util.DensityUtils;
import com.soldetec.common.manager.FontManager;

public class TabItemView extends LinearLayout implements View.OnClickListener{

    private Context context;

    private ImageView iconView;
    private TextView nameView;
    private View indicatorView;

    private String tabTag;

    /**
     * 底部TableBar上下上移的距离
     */
    public static final int topMargin = DensityUtils.dpToPx(-30);
    
    /**
     * When non-zero, the checked state shows this animated resource through a transformed load
     * instead of the static selected icon.
     */
    private int selectedIconRes;
    private int selectedAnimRes;
    private int normalIconRes;

    /**
     * When set, a URL is used instead of the matching resource id, and that resource becomes the
     * placeholder.
     */
    private String selectedIconUrl;
    private String normalIconUrl;

    private boolean checked;
    private int selectedTextColor;
    private int normalTextColor;

    private Animator scaleAnimator;

    private OnTabClickListener listener;

    public TabItemView(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;

        inflate(context, R.layout.e4, this);
        iconView = findViewById(R.id.is);
        nameView = findViewById(R.id.wp);
        indicatorView = findViewById(R.id.a0i);
        
        // The animator scales the icon from 0.8 to 1.0 over 150 ms. It is built once and reused.
        scaleAnimator = getDefaultScaleAnimator();

        normalTextColor = getResources().getColor(R.color.e4);
        selectedTextColor = getResources().getColor(R.color.e5);

        // The shown constructor passes null, so icons and label must then come from the setters.
        if (attrs != null) {
            TypedArray t = context.obtainStyledAttributes(attrs, com.soldetec.wanduoduo.R.styleable.MainTab);
            selectedIconRes = t.getResourceId(0, 0);
            selectedAnimRes = t.getResourceId(1, 0);
            boolean isBoss = t.getBoolean(2, false);
            normalIconRes = t.getResourceId(3, 0);
            String name = t.getString(4);

            nameView.setText(name);
            nameView.setTextColor(selectedTextColor);

            // A "boss" tab's icon grows to 55dp and gets a negative top margin, so it sticks up
            // above the bar.
            if(isBoss) {
                RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)iconView.getLayoutParams();
                layoutParams.topMargin=topMargin;
                layoutParams.width=DensityUtils.dpToPx(55);
                layoutParams.height=DensityUtils.dpToPx(55);
                iconView.setLayoutParams(layoutParams);
            }
            refresh();
            t.recycle();
        }
        
        // Turned off so that the raised icon can draw outside this view's bounds instead of being
        // cut off.
        setClipChildren(false);

        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The tag is passed as it stands; it is null if setTabTag was never called.
        if (listener != null) {
            listener.onTabClick(tabTag);
        }
    }

    public void setIcons(int normalIcon, int selectedIcon) {
        this.selectedIconRes = selectedIcon;
        this.normalIconRes = normalIcon;
        refresh();
    }

    public void setIconUrls(String normalIconUrl, String selectedIconUrl) {
        this.normalIconUrl = normalIconUrl;
        this.selectedIconUrl = selectedIconUrl;
        refresh();
    }

    public void setChecked(boolean checked) {
        // Skips refresh when nothing changes, so icons are not reloaded for repeated calls with
        // the same state.
        if (this.checked != checked) {
            this.checked = checked;
            refresh();
        }
    }

    public void setTabName(String name) {
        nameView.setText(name);
    }

    public void setTabNameTextSize(float size) {
        nameView.setTextSize(size);
    }

    /**
     * When checked, the order is: animated image loaded from a valid selectedIconUrl, or from
     * selectedIconRes. Without an animation it is the selected URL, then the selected resource.
     * When not checked, the normal URL, then the normal resource. If none of these apply, the icon
     * keeps its last image but the text style still changes.
     */
    public void refresh() {
        if (checked) {
        	if(selectedAnimRes !=0) {
        		// This uses isValidImageUrl, not the TextUtils.isEmpty check used below, so a
        		// non-empty URL that fails the check falls back to the resource.
        		if(GlideImageLoader.INSTANCE.isValidImageUrl(selectedIconUrl)) {
            		ImageLoaderKt.loadTransformedImage(context,iconView,selectedIconUrl,normalIconRes,selectedAnimRes,1,null);
            	}else {
            		// The callback sets selectedAnimRes directly on both success and failure, so
            		// the view ends up on the animation resource either way.
            		ImageLoaderKt.loadTransformedImage(context,iconView,selectedIconRes,normalIconRes,selectedAnimRes,1,new WebpDrawableCallback() {
						
						@Override
						public void onLoadSuccess(@Nullable WebpDrawable resource) {
							iconView.setImageResource(selectedAnimRes);
							
						}
						
						@Override
						public void onLoadStart() {
							
						}
						
						@Override
						public void onLoadFailed() {
							iconView.setImageResource(selectedAnimRes);
							
						}
					});
            	}
        		
        	}  else {
        		if(!TextUtils.isEmpty(selectedIconUrl)) {
        			ImageLoaderKt.loadPlaceholderImage(context,iconView,selectedIconUrl,selectedIconRes);
        		}else if(selectedIconRes != 0) {
        			ImageLoaderKt.loadResourceImage(context,iconView, selectedIconRes);
        		}
        	}
            nameView.setTextColor(selectedTextColor);
            nameView.setTypeface(FontManager.getInstance().getSansSerifMedium());
        } else {
            if (!TextUtils.isEmpty(normalIconUrl)) {
            	ImageLoaderKt.loadPlaceholderImage(context,iconView,normalIconUrl,normalIconRes);
            } else {
            	if(normalIconRes != 0) {
            		ImageLoaderKt.loadResourceImage(context,iconView,normalIconRes);
            	}
            }
            nameView.setTextColor(normalTextColor);
            nameView.setTypeface(Typeface.DEFAULT);
        }
    }

    private Animator getDefaultScaleAnimator() {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "ScaleX", new float[]{0.8f, 1});
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "ScaleY", new float[]{0.8f, 1});
        animatorSet.play(scaleX).with(scaleY);
        animatorSet.setDuration(150);
        // The animators were created with this view as their target. setTarget moves them to the
        // icon, so only the icon scales.
        animatorSet.setTarget(iconView);
        return animatorSet;
    }

    
    public String getTabTag() {
        return tabTag;
    }

    public void setTabTag(String tabTag) {
        this.tabTag = tabTag;
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.listener = listener;
    }

    public interface OnTabClickListener {
        void onTabClick(String tag);
    }
}
