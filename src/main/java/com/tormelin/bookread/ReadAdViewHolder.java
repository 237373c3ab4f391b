/*
 * Wraps the views of the in-reader ad block and fills its default ad from the page's adReadMode.
 * bind must run before rebind has any page effect. It remembers the page, chooses day or night
 * images and backgrounds, and stores data in view tags. Tapping the default ad loads a rewarded
 * ad, and the close button passes the page to a listener the caller supplies. rebind and hideAd
 * also push the current theme to an SDK ad view placed in the content area.
 */
package com.tormelin.bookread;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.advertise.AdListener;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdvertiseFactory;
import com.tormelin.advertise.AdvertiseView;
import com.tormelin.bookread.text.readfile.BookFileInfo;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.common.data.DataCacheManager;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.setting.ReadSettings;

public class ReadAdViewHolder {
    public View rootView;
    View defaultAdView;
    ViewGroup adContent;
    public ImageView defaultIcon;
    public TextView defaultText;
    public ImageView closeButton;

    public ReadAdViewHolder(View root) {
        rootView = root;

        defaultAdView =rootView.findViewById(R.id.default_advertise);
        adContent = rootView.findViewById(R.id.advert_content);

        defaultIcon = rootView.findViewById(R.id.default_icon);
        defaultText = rootView.findViewById(R.id.default_text);
        closeButton = rootView.findViewById(R.id.close);
    }

    // Applies the current day/night mode to the ad view shown in the content area.
    private void applyAdThemeToChild() {
        if (adContent.getChildCount() == 0){
            return;
        }

        View child = adContent.getChildAt(0);
        if (child instanceof AdvertiseView) {
            AdvertiseView adView = (AdvertiseView) child;
            // Day is sent as mode 1 and night as 2. The child view and any AdvertiseView stored as
            // the child's tag both receive the same value.
            adView.setThemeMode(ReadSettings.getInstance().isDayMode() ? 1 : 2);
        }
        Object tag = child.getTag();
        if (tag instanceof AdvertiseView) {
            AdvertiseView adView2 = (AdvertiseView) tag;
            adView2.setThemeMode(!ReadSettings.getInstance().isDayMode() ? 2 : 1);
        }
    }

    /**
     * Before the first bind there is no stored page, so only the theme refresh runs. Throwables
     * from bind are printed and swallowed, so the theme update still happens.
     */
    public void rebind() {
        if (null != currentPage) {
            try {
                bind(currentPage);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        applyAdThemeToChild();
    }

    private View.OnClickListener rewardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the adReadMode set by bind. The first unit with adType 1 is loaded, and
            // if no unit has that type the click does nothing.
            ProtocolData.Response_20002_AdReadMode tag = (ProtocolData.Response_20002_AdReadMode) v.getTag();
            ProtocolData.Response_20002_AdUnitItem selected = null;
            for (ProtocolData.Response_20002_AdUnitItem item : tag.unitIds) {
                if (item.adType == 1) {
                    selected = item;
                    break;
                }
            }
            if (null == selected) {
                return;
            }

            AdvertiseFactory.getInstance().loadRewardAd(v.getContext(), selected.unitId, AdSdkType.ADMOB, new AdListener(null), true);
        }
    };

    private BookFileInfo currentPage;

    /**
     * pageInfo.bookInfo.adReadMode must be non-null. Day mode reads defaultImg and defaultBg, and
     * night mode reads defaultImgDark and defaultBgDark.
     */
    public void bind(BookFileInfo pageInfo) {
        currentPage = pageInfo;
        ProtocolData.Response_20002_AdReadMode adMode = pageInfo.bookInfo.adReadMode ;
        boolean isDay = ReadSettings.getInstance().isDayMode();
        IDrawablePullover drawablePullover = DataCacheManager.getDrawablePullover();
        drawablePullover.pullForImageView(isDay ? adMode.defaultImg : adMode.defaultImgDark , defaultIcon);
        defaultText.setText(adMode.defaultDesc);
        closeButton.setImageResource(isDay ? R.drawable.icon_ad_close_day : R.drawable.icon_ad_close_night);
        if (isDay) {
            // An empty URL falls back to a bundled drawable. Otherwise the resource background is
            // cleared and the remote image is loaded into the root view.
            if (StringUtils.isEmpty(adMode.defaultBg)) {
                rootView.setBackgroundResource(R.drawable.bg_read_ad);
            }else{
                rootView.setBackgroundResource(0);
                drawablePullover.pullForViewBg(adMode.defaultBg, 0,0,0,0,rootView);
            }
        } else {
            if (StringUtils.isEmpty(adMode.defaultBgDark)) {
                rootView.setBackgroundResource(R.drawable.bg_read_ad_night);
            }else{
                rootView.setBackgroundResource(0);
                drawablePullover.pullForViewBg(adMode.defaultBgDark,0,0,0,0,rootView);
            }
        }

        defaultAdView.setVisibility(View.VISIBLE);
        defaultAdView.setOnClickListener(rewardClickListener);
        // This tag passes adMode to rewardClickListener. The close button's tag likewise passes
        // pageInfo to the listener given to setCloseListener.
        defaultAdView.setTag(adMode);

        closeButton.setTag(pageInfo);
    }

    /**
     * Hides only the default ad; any SDK view in the content area stays in place and just receives
     * the current theme.
     */
    public void hideAd() {
        applyAdThemeToChild();
        defaultAdView.setVisibility(View.GONE);
    }

    public void setCloseListener(View.OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }
}
