/*
 * Fixed integer image sizes, one for each place in the UI where a picture or avatar is shown, as
 * the comment above each says. The class has no logic.
 */
package com.torlaria.gs.common;

/**
 * Several places share a value: 720 for backgrounds and large covers, 80 for most list avatars,
 * and 360 for main page covers and recent contacts. Each is a separate constant, so changing one
 * leaves the others as they are.
 */
public class ImageSizeContants {
    //秘籍主页背景大小
    public static final int USER_BACKGROUND_SIZE =720;
    //作品列表头像大小
    public static final int WORK_LIST_HEAD_IIMAGE = 180;
    //个人信息展示界面头像大小
    public static final int MY_INFO_FRAGMENT_DETAIL_ICON = 200;
    //聚焦主页的封面大小
    public static final int QUICK_REVIEW_WORK_IMAGE = 720;
    //最新主页的封面大小
    public static final int COVER_SORT_LIST = 120;
    //聚焦主页的头像大小
    public static final int QUICK_REVIEW_USER_ICON = 80;
    //关注和热度界面头像
    public static final int LIKE_USER_ICON = 80;
    //最新详情界面的咬圈头像
    public static final int LEVY_SELF_IMAGE = 52;
    //消息列表头像大小
    public static final int MESSAGE_LIST_USER_HEAD_ICON = 50;
    //最新浏览历史封面大小
    public static final int HISTORY_LEVY_WORK = 720;
    //历史咬圈小头像大小
    public static final int LEVY_SMALL_ICON = 100;
    //秘籍主页封面求聚焦大小
    public static final int MY_MAIN_PAGE_WORK_COVER = 360;
    //超级弹窗最新封面大小
    public static final int SUPER_POP_WINDOW_SORT_IMAGE = 160;
    //发现界面普通PersonList头像大小
    public static final int GENERAL_LIST_USER_ICON = 80;

    //头像上传的小头像大小
    public static final int USER_SMALL_ICON_SIZE = 120;
    //消息界面最近勾搭过的头像大小
    public static final int USER_TOP_USER_IOCN =360;
    //登入到初始化界面选择头像，缩略图生成大小为填充屏幕
    public static final int USER_SMALL_ICON2_SIZE = 400;
    //最新粉丝，关注列表头像大小
    public static final int PERSON_LIST_USERICON=180;
    //全部私信列表用户头像大小
    public static final int PRIMARY_MESSAGE_LIST_USERICON=80;
    //初级学徒简介图片大小
    public static final int ACTIVITY_ONE_PICTURE=720;
    /**
     * The activity pictures step down from 720: ACTIVITY_TWO_PICTURE is 720 / 2 = 360, and
     * ACTIVITY_THREE_PICTURE is 720 / 3 = 240.
     */
    public static final int ACTIVITY_TWO_PICTURE=360;
    public static final int ACTIVITY_THREE_PICTURE=240;

}
