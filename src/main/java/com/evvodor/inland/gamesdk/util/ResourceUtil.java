/*
 * Looks up resource ids by name and type in the context's own package through getIdentifier, which
 * returns 0 when no resource matches. getString and getStringArray pass that id on, so an unknown
 * name makes the Resources call throw NotFoundException.
 */
package com.evvodor.inland.gamesdk.util;

import android.content.Context;

public class ResourceUtil {
	public static String getString(Context context, String name) {
		// Only getString and getStringResId handle a null context, returning an empty string or 0;
		// the other methods dereference it directly.
		if (context == null)
			return "";
		return context.getString(getStringResId(context, name));
	}

	public static int getStringResId(Context context, String name) {
		if (context == null)
			return 0;
		return context.getResources().getIdentifier(name, "string",
				context.getPackageName());
	}

	public static int getIdResId(Context context, String name) {
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}

	public static int getDrawableResId(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable",
				context.getPackageName());
	}

	public static int getLayoutResId(Context context, String name) {
		return context.getResources().getIdentifier(name, "layout",
				context.getPackageName());
	}

	public static int getStyleResId(Context context, String name) {
		return context.getResources().getIdentifier(name, "style",
				context.getPackageName());
	}

	public static int getArrayResId(Context context, String name) {
		return context.getResources().getIdentifier(name, "array",
				context.getPackageName());
	}

	public static String[] getStringArray(Context context, String name) {
		return context.getResources().getStringArray(getArrayResId(context, name));
	}

	public static int getColorResId(Context context, String name) {
		return context.getResources().getIdentifier(name, "color",
				context.getPackageName());
	}
}
