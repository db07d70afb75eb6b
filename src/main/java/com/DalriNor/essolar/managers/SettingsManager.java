/*
 * Applies a skin to one screen's views. Each public screen method picks a drawable array by
 * SKIN_COLOR, loads that screen's array of view ids, and passes both to setImages, which gives the
 * view at each index the drawable at the same index. The home screen also sets background colors
 * and text colors through setColors and setTextColors, and setTextViewColors colors text views for
 * the app-wide theme. The arrays are matched by position only, so a skin array must list its
 * entries in the same order as its id array and hold an entry for every id. Every helper recycles
 * both arrays it receives when it is done.
 */
package com.DalriNor.essolar.managers;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.DalriNor.essolar.AppDelegate;
import com.DalriNor.essolar.R;
import com.DalriNor.essolar.constants.AppConstant.SKIN_COLOR;

/**
 * Manager class for apps theme setting
 * 
 */
public class SettingsManager {

	/**
	 * Skins the splash screen. The blue array serves SOLAR_UNIVERSE and the red one REFER_IT, and
	 * either is matched by index against the splash id array.
	 */
	public static void setSplashScreenTheme(Context context, View parentView,
			SKIN_COLOR theme) {

		TypedArray typedArrayForTheme = null;

		// The theme chooses only which drawable array is used. The view id list loaded below is
		// the same for both skins.
		switch (theme) {
		case SOLAR_UNIVERSE: {
			typedArrayForTheme = context.getResources().obtainTypedArray(
					R.array.blue_skin_splash_image_array);

		}
			break;
		case REFER_IT: {
			typedArrayForTheme = context.getResources().obtainTypedArray(
					R.array.red_skin_splash_image_array);
		}
			break;
		default:
			break;
		}

		TypedArray typedArrayForResourceIds = context.getResources()
				.obtainTypedArray(R.array.splash_resource_array);

		// setImages recycles both arrays, so neither may be read after this call.
		setImages(context, parentView, theme, typedArrayForTheme,
				typedArrayForResourceIds);
	}

	/**
	 * Follows the same steps as the splash screen, using the login arrays. A view added to the
	 * login layout needs an entry at the same position in the id array and in both skin arrays.
	 */
	public static void setLoginScreenTheme(Context context, View parentView,
			SKIN_COLOR theme) {

		TypedArray typedArrayForTheme = null;

		switch (theme) {
		case SOLAR_UNIVERSE: {
			typedArrayForTheme = context.getResources().obtainTypedArray(
					R.array.blue_skin_login_image_array);

		}
			break;
		case REFER_IT: {
			typedArrayForTheme = context.getResources().obtainTypedArray(
					R.array.red_skin_login_image_array);
		}
			break;
		default:
			break;
		}

		TypedArray typedArrayForResourceIds = context.getResources()
				.obtainTypedArray(R.array.login_resource_array);

		setImages(context, parentView, theme, typedArrayForTheme,
				typedArrayForResourceIds);
	}

	/**
	 * Skins the create-account screen from its own id and image arrays, paired by index in
	 * setImages.
	 */
	public static void setCreateAccountScreenTheme(Context context,
			View parentView, SKIN_COLOR theme) {

		TypedArray typedArrayForTheme = null;

		switch (theme) {
		case SOLAR_UNIVERSE: {
			typedArrayForTheme = context.getResources().obtainTypedArray(
					R.array.blue_skin_create_account_image_array);

		}
			break;
		case REFER_IT: {
			typedArrayForTheme = context.getResources().obtainTypedArray(
					R.array.red_skin_create_account_image_array);
		}
			break;
		default:
			break;
		}

		TypedArray typedArrayForResourceIds = context.getResources()
				.obtainTypedArray(R.array.create_account_resource_array);

		setImages(context, parentView, theme, typedArrayForTheme,
				typedArrayForResourceIds);
	}

	/**
	 * Skins the franchisee-choice screen. Its red and blue image arrays must stay in step with its
	 * id array, entry for entry.
	 */
	public static void setChooseFranchiseeScreenTheme(Context context,
			View parentView, SKIN_COLOR theme) {

		TypedArray typedArrayForTheme = null;

		switch (theme) {
		case SOLAR_UNIVERSE: {
			typedArrayForTheme = context.getResources().obtainTypedArray(
					R.array.blue_skin_choose_franchisee_image_array);

		}
			break;
		case REFER_IT: {
			typedArrayForTheme = context.getResources().obtainTypedArray(
					R.array.red_skin_choose_franchisee_image_array);
		}
			break;
		default:
			break;
		}

		TypedArray typedArrayForResourceIds = context.getResources()
				.obtainTypedArray(R.array.choose_franchisee_resource_array);

		setImages(context, parentView, theme, typedArrayForTheme,
				typedArrayForResourceIds);
	}

	/**
	 * Skins the forgot-password screen with the same pairing of theme images and view ids.
	 */
	public static void setForgotPasswordScreenTheme(Context context,
			View parentView, SKIN_COLOR theme) {

		TypedArray typedArrayForTheme = null;

		switch (theme) {
		case SOLAR_UNIVERSE: {
			typedArrayForTheme = context.getResources().obtainTypedArray(
					R.array.blue_skin_forgot_password_image_array);

		}
			break;
		case REFER_IT: {
			typedArrayForTheme = context.getResources().obtainTypedArray(
					R.array.red_skin_forgot_password_image_array);
		}
			break;
		default:
			break;
		}

		TypedArray typedArrayForResourceIds = context.getResources()
				.obtainTypedArray(R.array.forgot_password_resource_array);

		setImages(context, parentView, theme, typedArrayForTheme,
				typedArrayForResourceIds);
	}

	/**
	 * Skins the settings screen the same way, from its own resource arrays.
	 */
	public static void setSettingsScreenTheme(Context context,
			View parentView, SKIN_COLOR theme) {

		TypedArray typedArrayForTheme = null;

		switch (theme) {
		case SOLAR_UNIVERSE: {
			typedArrayForTheme = context.getResources().obtainTypedArray(
					R.array.blue_skin_settings_image_array);

		}
			break;
		case REFER_IT: {
			typedArrayForTheme = context.getResources().obtainTypedArray(
					R.array.red_skin_settings_image_array);
		}
			break;
		default:
			break;
		}

		TypedArray typedArrayForResourceIds = context.getResources()
				.obtainTypedArray(R.array.settings_resource_array);

		setImages(context, parentView, theme, typedArrayForTheme,
				typedArrayForResourceIds);
	}

	/**
	 * Skins the how-it-works screen from the works image and id arrays.
	 */
	public static void setHowAppWorksScreenTheme(Context context,
			View parentView, SKIN_COLOR theme) {

		TypedArray typedArrayForTheme = null;

		switch (theme) {
		case SOLAR_UNIVERSE: {
			typedArrayForTheme = context.getResources().obtainTypedArray(
					R.array.blue_skin_works_image_array);

		}
			break;
		case REFER_IT: {
			typedArrayForTheme = context.getResources().obtainTypedArray(
					R.array.red_skin_works_image_array);
		}
			break;
		default:
			break;
		}

		TypedArray typedArrayForResourceIds = context.getResources()
				.obtainTypedArray(R.array.works_resource_array);

		setImages(context, parentView, theme, typedArrayForTheme,
				typedArrayForResourceIds);
	}

	/**
	 * The home screen needs three themed arrays (images, background colors and text colors), each
	 * paired with its own id array and applied by its own helper.
	 */
	public static void setHomeScreenTheme(Context context, View parentView,
			SKIN_COLOR theme) {
		TypedArray typedArrayForThemeImages = null;
		TypedArray typedArrayForThemeColors = null;
		TypedArray typedArrayForThemeTextColors = null;

		switch (theme) {
		case SOLAR_UNIVERSE: {
			typedArrayForThemeImages = context.getResources()
					.obtainTypedArray(R.array.blue_skin_home_image_array);
			typedArrayForThemeColors = context.getResources()
					.obtainTypedArray(R.array.blue_skin_home_color_array);
			typedArrayForThemeTextColors = context.getResources()
					.obtainTypedArray(R.array.blue_skin_text_color_array);

		}
			break;
		case REFER_IT: {
			typedArrayForThemeImages = context.getResources()
					.obtainTypedArray(R.array.red_skin_home_image_array);
			typedArrayForThemeColors = context.getResources()
					.obtainTypedArray(R.array.blue_skin_home_color_array);
			typedArrayForThemeTextColors = context.getResources()
					.obtainTypedArray(R.array.blue_skin_text_color_array);
		}
			break;
		default:
			break;
		}

		// The three id arrays are read fresh on each call, because each helper recycles the pair
		// it is given.
		TypedArray typedArrayForColorResourceIds = context.getResources()
				.obtainTypedArray(R.array.home_color_resource_array);
		TypedArray typedArrayForImageResourceIds = context.getResources()
				.obtainTypedArray(R.array.home_image_resource_array);
		TypedArray typedArrayForTextColorResourceIds = context.getResources()
				.obtainTypedArray(R.array.home_text_color_resource_array);

		// Each helper gets a distinct pair of arrays, so recycling inside one helper does not
		// affect the others.
		setImages(context, parentView, theme, typedArrayForThemeImages,
				typedArrayForImageResourceIds);
		setColors(context, parentView, theme, typedArrayForThemeColors,
				typedArrayForColorResourceIds);
		setTextColors(context, parentView, theme, typedArrayForThemeTextColors,
				typedArrayForTextColorResourceIds);
	}

	/**
	 * For each index i, reads the view id at i, finds that view under parentView, and sets the
	 * drawable at i as its background. For example, with ids [a, b] and drawables [x, y], view a
	 * gets x and view b gets y. The context and theme arguments are not read here.
	 */
	private static void setImages(Context context, View parentView,
			SKIN_COLOR theme, TypedArray typedArrayForTheme,
			TypedArray typedArrayForResourceIds) {
		int idForResource = 0;

		// The loop length comes from the id array, so extra drawables are ignored. The drawable
		// array must have an entry for every id index.
		for (int i = 0; i < typedArrayForResourceIds.length(); i++) {
			idForResource = typedArrayForResourceIds.getResourceId(i, 0);
			parentView.findViewById(idForResource).setBackgroundDrawable(
					typedArrayForTheme.getDrawable(i));
		}
		// Both arrays are recycled here, so callers hand over ownership and must not use them
		// afterwards.
		typedArrayForResourceIds.recycle();
		typedArrayForTheme.recycle();
	}

	/**
	 * Uses the same index pairing as setImages, but gives each found view a solid background color
	 * read from the themed array.
	 */
	private static void setColors(Context context, View parentView,
			SKIN_COLOR theme, TypedArray typedArrayForTheme,
			TypedArray typedArrayForResourceIds) {
		int idForResource = 0;

		for (int i = 0; i < typedArrayForResourceIds.length(); i++) {
			idForResource = typedArrayForResourceIds.getResourceId(i, 0);
			parentView.findViewById(idForResource).setBackgroundColor(
					typedArrayForTheme.getColor(i, android.R.color.transparent));
		}
		typedArrayForResourceIds.recycle();
		typedArrayForTheme.recycle();
	}

	/**
	 * Pairs entries by index like setImages, but casts each found view to TextView and sets its
	 * text color. When the themed entry holds no color, black is used. Every id listed must
	 * therefore name a TextView.
	 */
	private static void setTextColors(Context context, View parentView,
			SKIN_COLOR theme, TypedArray typedArrayForTheme,
			TypedArray typedArrayForResourceIds) {
		int idForResource = 0;

		for (int i = 0; i < typedArrayForResourceIds.length(); i++) {
			idForResource = typedArrayForResourceIds.getResourceId(i, 0);
			((TextView) parentView.findViewById(idForResource)).setTextColor(
					typedArrayForTheme.getColor(i, Color.BLACK));
		}
		typedArrayForResourceIds.recycle();
		typedArrayForTheme.recycle();
	}

	/**
	 * Colors the caller's text views for the current theme read from AppDelegate instead of a
	 * parameter. The id array comes from the caller and is recycled here, so the caller must not
	 * use it after this returns.
	 */
	public static void setTextViewColors(Context context, View parentView,
			TypedArray typedArrayForResourceIds) {
		TypedArray typedArrayForTextColors = null;

		switch (AppDelegate.getAppTheme()) {
		case SOLAR_UNIVERSE: {
			typedArrayForTextColors = context.getResources()
					.obtainTypedArray(R.array.blue_skin_text_color_array);
		}
			break;
		case REFER_IT: {
			typedArrayForTextColors = context.getResources()
					.obtainTypedArray(R.array.blue_skin_text_color_array);
		}
			break;
		default:
			break;
		}

		int idForResource = 0;

		// The text color at index i goes to the view whose id is at index i, or black when that
		// entry has no color.
		for (int i = 0; i < typedArrayForResourceIds.length(); i++) {
			idForResource = typedArrayForResourceIds.getResourceId(i, 0);
			((TextView) parentView.findViewById(idForResource)).setTextColor(
					typedArrayForTextColors.getColor(i, Color.BLACK));
		}
		typedArrayForResourceIds.recycle();
		typedArrayForTextColors.recycle();
	}

	public static void changeAppTheme(Context context , SKIN_COLOR newTheme , View parentView) {
		
	
	}
}
