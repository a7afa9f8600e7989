/*
 * Ad slot response model with static helpers that choose which ads to show. showGapFilter reads
 * the gap in minutes from the cached AppConfig and the time an ad last showed, stored in CacheUtil
 * under a key for the position or position plus tag. While that time is inside the gap it returns
 * -1, and otherwise it returns the position. getFilter uses it to keep ads at the position that
 * cannot be closed, plus others only when outside the gap. firstMedia, isVideo and hasMedia all
 * look only at the first adImage entry.
 */
package cn.garvevel.charger.data.model.ResData;

import cn.garvevel.charger.data.model.AppConfig;
import cn.garvevel.charger.util.CacheUtil;

import com.annimon.stream.Stream;
import com.blankj.utilcode.constant.TimeConstants;
import com.blankj.utilcode.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class ResChannelAd {

    /**
     * 2引导页广告（首页弹窗）
     */
    public static final int POSITION_HOME_DIALOG = 2;
    /**
     * 11首页轮播区
     */
    public static final int POSITION_HOME_BANNER = 11;
    /**
     * 1启动图广告
     */
    public static final int POSITION_SPLASH = 1;
    public boolean adClosable;
    /**
     * 广告轮播队列，数组
     */
    public List<AdImageDTO> adImage;
    public Integer adPosition;
    /**
     * 广告提示语
     */
    public String adPrompt;
    public Integer adSize;
    public String clickEventId;//: 埋点事件id
    public Integer countdown; // 跳过倒计时
    /**
     * 广告展示埋点id
     */
    public String displayEventId;
    public boolean hasShakeAd;
    public String jumpAddress;
    public Integer jumpType;

    /**
     * Returns -1 while the ad at this position last showed within the configured gap, so callers
     * compare against a value that no longer equals the position.
     */
    public static int showGapFilter(int position) {
        AppConfig appConfig = CacheUtil.INSTANCE.getAppConfig();
        // With no cached config the gap is 0, and since no absolute span is below 0, nothing is
        // ever held back.
        long showAdGap = appConfig != null ? appConfig.getShowAdGap().longValue() : 0;
        // The cache key is the bare position as text, for example "2" for the home dialog.
        long showAdTag = CacheUtil.INSTANCE.getShowAdTag("" + position);
        // A stored value of 0 means no record, so the ad is not in the gap. Example: gap 30, last
        // shown 10 minutes ago, gives abs(10) < 30, so it is in the gap and returns -1. Math.abs
        // makes the sign of the span irrelevant.
        boolean inGap = showAdTag > 0 && Math.abs(TimeUtils.getTimeSpanByNow(showAdTag, TimeConstants.MIN)) < showAdGap;
        return inGap ? -1 : position;
    }

    public static int showGapFilter(int position, String tag) {
        AppConfig appConfig = CacheUtil.INSTANCE.getAppConfig();
        long showAdGap = appConfig != null ? appConfig.getShowAdGap().longValue() : 0;
        // The key joins the position and the tag as text, for example 11 and "a" give "11a", so
        // each tag has its own timer.
        long showAdTag = CacheUtil.INSTANCE.getShowAdTag(position + tag);
        boolean inGap = showAdTag > 0 && Math.abs(TimeUtils.getTimeSpanByNow(showAdTag, TimeConstants.MIN)) < showAdGap;
        return inGap ? -1 : position;
    }

    /**
     * Keeps ads at the position that cannot be closed, whatever the gap. An ad that can be closed
     * passes only when showGapFilter still returns the position.
     */
    public static List<ResChannelAd> getFilter(ArrayList<ResChannelAd> responseBean, int position) {
        return Stream.of(responseBean)
                .filter(it -> (!it.adClosable && it.adPosition == position) || it.adPosition == showGapFilter(position))
                .toList();
    }

    /**
     * Same rule as the two-argument version, but the gap is checked under the position-plus-tag
     * cache key.
     */
    public static List<ResChannelAd> getFilter(ArrayList<ResChannelAd> responseBean, int position, String tag) {
        return Stream.of(responseBean)
                .filter(it -> (!it.adClosable && it.adPosition == position) || it.adPosition == showGapFilter(position, tag))
                .toList();
    }

    /**
     * Returns the first media entry, or null when adImage is null or empty.
     */
    public AdImageDTO firstMedia() {
        if (adImage == null || adImage.isEmpty()) return null;
        return adImage.get(0);
    }

    public boolean isVideo() {
        AdImageDTO adImageDTO = firstMedia();
        // Calling equals on the constant makes a null type give false, not throw.
        return adImageDTO != null && AdImageDTO.TYPE_VIDEO.equals(adImageDTO.type);
    }

    public boolean hasMedia() {
        AdImageDTO adImageDTO = firstMedia();
        return adImageDTO != null;
    }

    public static class AdImageDTO {
        public static final String TYPE_IMAGE = "1";
        public static final String TYPE_VIDEO = "2";
        /**
         * 媒体类型 1:图片;2:视频
         */
        public String type;
        /**
         * 媒体地址: 图片或者视频
         */
        public String url;
    }
}
