/*
 * Groups the Bundle key strings for island requests into nested annotation types that serve only
 * as constant namespaces. The Core keys belong on the outer extension bundle, and the other groups
 * name the island, left, right and card-base bundles and their fields. IslandManager's builders
 * write the same strings as literals rather than through these constants, so a key changed here
 * must also be changed there.
 */
package com.vivo.service.earbud.notification.island;

public @interface SuperXFieldKeys {
    /**
     * These match the outer bundle that buildCoreIslandBundle fills: island only, not in the
     * drawer, silent, plus the operation code.
     */
    @interface Core {
        // 是否只当岛处理 (true/false)
        String KEY_ISLAND_NOTIFY = "notification.superx.islandNotify";
        // 是否在抽屉有展示 (true/false)
        String KEY_SHOW_NOTIFY = "notification.superx.showNotify";
        // 是否有声音 (true/false)
        String KEY_SOUND = "notification.superx.sound";
        // 开启卡片/岛的操作
        String KEY_OPERATION = "notification.superx.operation";
        // 业务自填
        String KEY_CUSTOM_SUPERX = "notification.superx.customSuperx";
        // island bundle
        String KEY_ISLAND_INFO = "notification.superx.island";
    }

    /**
     * KEY_SHOW_TIME and KEY_CALLBACK_INFO are the two keys buildIslandBundle writes, and
     * IslandBroadcastReceiver reads KEY_CALLBACK_INFO back.
     */
    @interface IslandInfo {
        // 控制岛模板
        String KEY_TEMPLATE = "island.superx.template";
        // 控制左侧模板
        String KEY_LEFT_TEMPLATE = "island.superx.leftTemplate";
        // 控制右侧模板
        String KEY_RIGHT_TEMPLATE = "island.superx.rightTemplate";
        String KEY_LEFT_INFO = "island.superx.leftInfo";
        String KEY_RIGHT_INFO = "island.superx.rightInfo";
        String KEY_SCENE = "island.superx.scene";
        String KEY_EVENT_INFO = "island.superx.eventInfo";
        String KEY_CALLBACK_INFO = "island.superx.callbackInfos";
        String KEY_BASE_INFO = "island.superx.baseInfos";
        String KEY_SHOW_TIME = "island.superx.showTime";
    }

    /**
     * buildIslandLeftInfoBundle always puts the icon and adds content only when it is non-empty.
     */
    @interface LeftInfo {
        String KEY_ICON = "island.superx.leftInfo.icon";
        String KEY_CONTENT = "island.superx.leftInfo.content";
    }

    /**
     * No builder sets all of these together. Icon and click response go with the icon island,
     * loadingColor with the loading island, and the progress value and colors with the battery
     * island.
     */
    @interface RightInfo {
        String KEY_ICON = "island.superx.rightInfo.icon";
        String KEY_CONTENT = "island.superx.rightInfo.content";
        // 进度值
        String KEY_PROGRESS_VALUE = "island.superx.rightInfo.progressValue";
        String KEY_PROGRESS_COLOR = "island.superx.rightInfo.progressColor";
        // 进度背景色
        String KEY_PROGRESS_BG = "island.superx.rightInfo.progressBgColor";
        String KEY_LOADING_COLOR = "island.superx.rightInfo.loadingColor";
        String KEY_CLICK_RESP = "island.superx.rightInfo.clickResp";
    }

    /**
     * The builders set subInfo to 3, 5 or 6, each with its own extra keys. 3 goes with subImage
     * and the click response, 5 with the progress keys and progressContent, and 6 with
     * loadingColor.
     */
    @interface BaseInfo {
        String KEY_BASE_INFO_SUB_INFO = "notification.superx.baseInfos.subInfo";
        // 进度值
        String KEY_BASE_INFO_SUB_INFO_PROGRESS = "notification.superx.baseInfos.subProgress";
        // 进度颜色
        String KEY_BASE_INFO_SUB_INFO_PROGRESS_COLOR = "notification.superx.baseInfos.subProgressColor";
        // 进度背景
        String KEY_BASE_INFO_SUB_INFO_PROGRESS_BG = "notification.superx.baseInfos.subProgressBgColor";
        // loading 颜色
        String KEY_BASE_INFO_LOADING_COLOR = "notification.superx.baseInfos.loadingColor";
        String KEY_BASE_INFO_CONTENT = "notification.superx.baseInfos.content";
        String KEY_BASE_INFO_ICON = "notification.superx.baseInfos.icon";
        String KEY_BASE_INFO_PROGRESS_CONTENT = "notification.superx.baseInfos.progressContent";
        String KEY_BASE_INFO_SUB_INFO_IMAGE = "notification.superx.baseInfos.subImage";
        String KEY_BASE_INFO_SUB_INFO_TEXT = "notification.superx.baseInfos.subText";
        String KEY_BASE_INFO_SUB_INFO_CLICK_RESP = "notification.superx.baseInfos.subInfoClickResp";
        String KEY_BASE_INFO_TITLE = "notification.superx.baseInfos.title";
        /**
         * Written by islandReportData onto the extension bundle, even though it sits in this
         * group.
         */
        String KEY_EVENTINFO = "notification.superx.eventInfo";
    }
}
