/*
 * Maps each ImageType to a display configuration for the Universal Image Loader library. getOption
 * dispatches on the type. Each private builder creates a new DisplayImageOptions with
 * color-resource placeholders, disk and memory caching, and a view reset before loading, then
 * writes a target width and height into its decoding options. Those sizes are fractions of the
 * screen read from AppContext.deviceInfo at call time, so every call reflects the current screen
 * metrics.
 */
package com.torlaria.gs.loader;

import android.graphics.Bitmap;

import com.torlaria.gs.R;
import com.torlaria.gs.app.AppContext;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class ImageLoaderUtil {
	/**
	 * Used only by getSmallIcon, and only for empty URIs; failures and loading there show
	 * default_usericon instead.
	 */
	private static final int Small_Icon_Detaul = R.color.lite_gray;

	
	/**
	 * Every current ImageType constant has its own case, so default applies only to constants
	 * added later. A null type throws NullPointerException from the switch. A new options object
	 * is built on every call.
	 */
	public static DisplayImageOptions getOption(ImageType type) {
		switch (type) {
		case Work_Cover:
			return getCoverOption();

		// Top user icons share the double-column configuration rather than having their own.
		case User_Top_User_ICON:
			return getDoubleColumn();

		case Course_Preview_Big_Image:
			return getCoursePreview();
			
		case DOUBLE_Column_Image:
			return getDoubleColumn();

		case Discover_One_Pic:
			return getDiscoryOnePic();
			
		case Discover_Three_Pic:
			return getDiscoryThreePic();
			
		case Discover_Two_Pic:
			return getDiscoryTwoPic();
			
		case User_Page:
			return getUserPage();
			
		case Small_User_Icon:
			return getSmallIcon();
		
		case Create_Nav_Thumb:
			return getCreateNavThumn();
			
		case Photo_Grid:
			return getPhotoGrid();
			
		case Micor_Icon:
			return getMicroIcon();
			
		case Grid_Photo:
			return getGridPhoto();
			
		default:
			return getCoverOption();
		}
	}

	/**
	 * This is the only configuration that uses ARGB_8888; the others either request RGB_565 or set
	 * no bitmap config. Both sides are a seventh of the screen width, so a screen 1080 px wide
	 * gives 154 after int division.
	 */
	private static DisplayImageOptions getSmallIcon() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(Small_Icon_Detaul)
				.showImageOnFail(R.color.default_usericon)
				.showImageOnLoading(R.color.default_usericon)
				.resetViewBeforeLoading(true)
				.cacheOnDisk(true)
				.cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.build();
		options.getDecodingOptions().outHeight = AppContext.deviceInfo.getScreenWidth() / 7;
		options.getDecodingOptions().outWidth =  AppContext.deviceInfo.getScreenWidth() / 7;
		return options;
	}

	
	/**
	 * Unlike the square configurations, the height here comes from the screen height: a 1080 x
	 * 1920 screen gives 360 wide by 320 high.
	 */
	private static DisplayImageOptions getUserPage() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.color.lite_gray)
				.showImageOnFail(R.color.lite_gray)
				.showImageOnLoading(R.color.lite_gray)
				.resetViewBeforeLoading(true)
				.cacheOnDisk(true)
				.cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300))
				.build();
		options.getDecodingOptions().outHeight = AppContext.deviceInfo.getScreenHeight() / 6;
		options.getDecodingOptions().outWidth =  AppContext.deviceInfo.getScreenWidth() / 3;
		return options;
	}
	
	
	/**
	 * A square half-width target, identical in values to getDoubleColumn.
	 */
	private static DisplayImageOptions getDiscoryTwoPic() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
										.showImageForEmptyUri(R.color.lite_gray)
										.showImageOnFail(R.color.lite_gray)
										.showImageOnLoading(R.color.lite_gray)
										.resetViewBeforeLoading(true)
										.cacheOnDisk(true)
										.cacheInMemory(true)
										.bitmapConfig(Bitmap.Config.RGB_565)
										.displayer(new FadeInBitmapDisplayer(300))
										.build();
		options.getDecodingOptions().outHeight = AppContext.deviceInfo.getScreenWidth() / 2;
		options.getDecodingOptions().outWidth =  AppContext.deviceInfo.getScreenWidth() / 2;
		return options;
	}
	
	
	/**
	 * A square third-width target, for example 360 x 360 on a screen 1080 px wide.
	 */
	private static DisplayImageOptions getDiscoryThreePic() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
										.showImageForEmptyUri(R.color.lite_gray)
										.showImageOnFail(R.color.lite_gray)
										.showImageOnLoading(R.color.lite_gray)
										.resetViewBeforeLoading(true)
										.cacheOnDisk(true)
										.cacheInMemory(true)
										.bitmapConfig(Bitmap.Config.RGB_565)
										.displayer(new FadeInBitmapDisplayer(300))
										.build();
		options.getDecodingOptions().outHeight = AppContext.deviceInfo.getScreenWidth() / 3;
		options.getDecodingOptions().outWidth =  AppContext.deviceInfo.getScreenWidth() / 3;
		return options;
	}

	
	/**
	 * Taller than wide, with both sides taken from the screen width: a screen 1080 px wide gives
	 * 360 wide by 540 high.
	 */
	private static DisplayImageOptions getDiscoryOnePic() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
										.showImageForEmptyUri(R.color.lite_gray)
										.showImageOnFail(R.color.lite_gray)
										.showImageOnLoading(R.color.lite_gray)
										.resetViewBeforeLoading(true)
										.cacheOnDisk(true)
										.cacheInMemory(true)
										.bitmapConfig(Bitmap.Config.RGB_565)
										.displayer(new FadeInBitmapDisplayer(300))
										.build();
		options.getDecodingOptions().outHeight = AppContext.deviceInfo.getScreenWidth() / 2;
		options.getDecodingOptions().outWidth =  AppContext.deviceInfo.getScreenWidth() / 3;
		return options;
	}

	
	private static DisplayImageOptions getDoubleColumn() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
										.showImageForEmptyUri(R.color.lite_gray)
										.showImageOnFail(R.color.lite_gray)
										.showImageOnLoading(R.color.lite_gray)
										.resetViewBeforeLoading(true)
										.cacheOnDisk(true)
										.cacheInMemory(true)
										.bitmapConfig(Bitmap.Config.RGB_565)
										.displayer(new FadeInBitmapDisplayer(300))
										.build();
		// Serves both DOUBLE_Column_Image and User_Top_User_ICON, for example 540 x 540 on a
		// screen 1080 px wide.
		options.getDecodingOptions().outHeight = AppContext.deviceInfo.getScreenWidth() / 2;
		options.getDecodingOptions().outWidth =  AppContext.deviceInfo.getScreenWidth() / 2;
		return options;
	}


	/**
	 * Also used as the default for unmatched types. The target is the full screen width by a third
	 * of the screen height, for example 1080 x 640 on a 1080 x 1920 screen. It fades in with
	 * FadeInAccerateBitmapDisplayer rather than FadeInBitmapDisplayer.
	 */
	private static DisplayImageOptions getCoverOption() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
										.showImageForEmptyUri(R.color.lite_gray)
										.showImageOnFail(R.color.lite_gray)
										.showImageOnLoading(R.color.lite_gray)
										.resetViewBeforeLoading(true)
										.cacheOnDisk(true)
										.cacheInMemory(true)
										.bitmapConfig(Bitmap.Config.RGB_565)
										.displayer(new FadeInAccerateBitmapDisplayer(300))
										.build();
		options.getDecodingOptions().outHeight = AppContext.deviceInfo.getScreenHeight() / 3;
		options.getDecodingOptions().outWidth =  AppContext.deviceInfo.getScreenWidth();
		return options;
	}
	
	
	/**
	 * No loading placeholder is set here, unlike the builders above, and the target is the whole
	 * screen.
	 */
	private static DisplayImageOptions getCoursePreview() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
										.showImageForEmptyUri(R.color.lite_gray)
										.showImageOnFail(R.color.lite_gray)
										.resetViewBeforeLoading(true)
										.cacheOnDisk(true)
										.cacheInMemory(true)
										.bitmapConfig(Bitmap.Config.RGB_565)
										.displayer(new FadeInBitmapDisplayer(300))
										.build();
		options.getDecodingOptions().outHeight = AppContext.deviceInfo.getScreenHeight();
		options.getDecodingOptions().outWidth =  AppContext.deviceInfo.getScreenWidth();
		return options;
	}
	
	
	/**
	 * This builder and the three below set no bitmap config or displayer, so the library defaults
	 * apply. They use gray placeholders with no loading image.
	 */
	private static DisplayImageOptions getGridPhoto() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.color.gray)
				.showImageOnFail(R.color.gray)
				.resetViewBeforeLoading(true)
				.cacheOnDisk(true)
				.cacheInMemory(true)
				.build();
		options.getDecodingOptions().outHeight = AppContext.deviceInfo.getScreenWidth() / 3;
		options.getDecodingOptions().outWidth =  AppContext.deviceInfo.getScreenWidth() / 3;
		return options;
	}
	
	
	/**
	 * A square ninth of the screen width, for example 120 x 120 on a screen 1080 px wide.
	 */
	private static DisplayImageOptions getCreateNavThumn() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.color.gray)
				.showImageOnFail(R.color.gray)
				.resetViewBeforeLoading(true)
				.cacheOnDisk(true)
				.cacheInMemory(true)
				.build();
		options.getDecodingOptions().outHeight = AppContext.deviceInfo.getScreenWidth() / 9;
		options.getDecodingOptions().outWidth =  AppContext.deviceInfo.getScreenWidth() / 9;
		return options;
	}
	
	
	/**
	 * The same values as getGridPhoto: a third of the screen width on each side.
	 */
	private static DisplayImageOptions getPhotoGrid() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.color.gray)
				.showImageOnFail(R.color.gray)
				.resetViewBeforeLoading(true)
				.cacheOnDisk(true)
				.cacheInMemory(true)
				.build();
		options.getDecodingOptions().outHeight = AppContext.deviceInfo.getScreenWidth() / 3;
		options.getDecodingOptions().outWidth =  AppContext.deviceInfo.getScreenWidth() / 3;
		return options;
	}
	
	
	private static DisplayImageOptions getMicroIcon() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.color.gray)
				.showImageOnFail(R.color.gray)
				.resetViewBeforeLoading(true)
				.cacheOnDisk(true)
				.cacheInMemory(true)
				.build();
		// The size scales with getDpi rather than the screen width; a value of 3 gives 60 on each
		// side.
		options.getDecodingOptions().outHeight =  AppContext.deviceInfo.getDpi() * 20;
		options.getDecodingOptions().outWidth =  AppContext.deviceInfo.getDpi() * 20;
		return options;
	}

	
	/**
	 * getOption dispatches on each constant; User_Top_User_ICON and DOUBLE_Column_Image share one
	 * builder.
	 */
	public enum ImageType{
		Work_Cover, 				//作品封面.
		User_Top_User_ICON,			//顶部用户ICON,
		Course_Preview_Big_Image,	// 课程简介页的图片
		/**
		 * A half-width square built by getDoubleColumn.
		 */
		DOUBLE_Column_Image,
		Discover_One_Pic,			//  发现页的1张图片的
		/**
		 * A third-width square built by getDiscoryThreePic.
		 */
		Discover_Three_Pic,
		/**
		 * A half-width square built by getDiscoryTwoPic.
		 */
		Discover_Two_Pic,
		User_Page,					//品牌主页的头像
		Small_User_Icon,			// 用户头像
		Create_Nav_Thumb,			// 创建页面浏览navatar
		Photo_Grid,					// 图库的grid
		Micor_Icon,					// gridview微小图片
		Grid_Photo; 				// 网格图片
	}
}
